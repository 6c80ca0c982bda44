package com.bratenor.hessian;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Platform factory of Hessian clients, installed into WfHesGlobals at start.
 */
public interface WfHesFactoryItf extends WfUnknownItf
{
    WfHesClientItf AllocateHessianClient();
}
