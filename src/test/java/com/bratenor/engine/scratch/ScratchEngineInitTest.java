package com.bratenor.engine.scratch;

import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.AssetsFileHolder;
import com.bratenor.engine.Engine;
import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.bratenor.hessian.HessianTestRunner;

import java.util.ArrayList;

@RunWith(HessianTestRunner.class)
public class ScratchEngineInitTest
{
	@Test
	public void initDirectly() throws Exception
	{
		java.lang.reflect.Field cu = Class.forName("com.bratenor.engine.logic.CrossConfig").getDeclaredField("s_unique");
		cu.setAccessible(true);
		System.out.println("CROSSCONFIG BEFORE " + cu.get(null));
		EngineTestRig.resetProcess();
		SingleWeFiApp.createEulaFile(EngineTestRig.app());
		EngineTestRig.deviceState();
		org.robolectric.Robolectric.buildService(com.bratenor.engine.logic.EngineService.class).create();
		System.out.println("RUN ALLOWED " + SingleServiceContext.getInstance().checkWeFiRunAllowed() + " " + SingleServiceContext.getInstance().getInitFailReason());
		try {
			java.lang.reflect.Method m = com.bratenor.engine.logic.EnginePrefs.class.getDeclaredMethod("setAllFactories");
			m.setAccessible(true);
			m.invoke(null);
			System.out.println("FACTORIES OK");
		} catch (java.lang.reflect.InvocationTargetException t) { System.out.println("FACTORIES FAILED"); t.getCause().printStackTrace(System.out); }
		Object cc = cu.get(null);
		java.lang.reflect.Field cf = Class.forName("com.bratenor.engine.logic.CrossConfig").getDeclaredField("m_coreConf");
		cf.setAccessible(true);
		System.out.println("CROSSCONFIG AFTER " + cc + " conf=" + (cc == null ? null : cf.get(cc)));
		Engine e = new Engine(EngineTestRig.app(), null);
		e.init(TInitMode.INM_REGULAR, new ArrayList<AssetsFileHolder>());
		System.out.println("INIT DONE " + e.isInitialized());
	}
}
