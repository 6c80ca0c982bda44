/*
 * Sets up Firebase Cloud Messaging from the Application class of either process. It initializes
 * Firebase, requests the instance ID token asynchronously, and when the token arrives stores it on
 * the SingleWeFiApp singleton, after first initializing that singleton with the engine or GUI
 * implementation. The GUI process stores nothing until the EULA is approved. initLinkageLibs is
 * called at the end of WeFiServiceInitListener.onInitFinished, and its body is empty.
 */
package com.bratenor.wefi;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.ui.base.GuiSingleWefiApp;

class LinkageFlavorsLibs {

    /**
     * Called from WeFi.onCreate in both processes; isGuiService is true only for the process that
     * isWefiEngineProcess did not match.
     */
    static void initInApplicationClass(Context ctx, final boolean isGuiService){
        initFCM(ctx,isGuiService);
    }

    static void initLinkageLibs(Context ctx){
    }

    private static void initFCM(final Context ctx, final boolean isGuiService) {
        try {
            WeFi.LOG.i("initFCM 1");
            FirebaseApp.initializeApp(ctx);
            // The listener runs on the main thread after onCreate has returned, so the GUI branch
            // of onCreate may already have called SingleWeFiApp.init; this path then calls it
            // again with a new GuiSingleWefiApp.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            WeFi.LOG.i("initFCM 2");
                            // A failed request stores no token and skips the singleton init below.
                            if (!task.isSuccessful()) {
                                WeFi.LOG.w("fcn getInstanceId failed" + task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            if (task.getResult() != null) {
                                String token = task.getResult().getToken();
                                WeFi.LOG.i("fcn token: " + token);
                                try {
                                    SingleWeFiApp singleWeFiApp=null;
                                    if(isGuiService) { //gui
                                         // As in WeFi.onCreate, the GUI app is not initialized here
                                         // before the EULA is approved; the engine process keeps the token.
                                         if(!SingleWeFiApp.isEulaAlreadyApproved(ctx)) {
                                             return;
                                         }
                                         singleWeFiApp = new GuiSingleWefiApp();
                                    }else{ //engine
                                         singleWeFiApp = new SingleServiceContext();
                                    }
                                    SingleWeFiApp.init(ctx.getApplicationContext(),singleWeFiApp);
                                    SingleWeFiApp.getInstance().setFcnToken(token);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Throwable t){
            // Covers only Firebase init and listener registration; the callback runs later,
            // outside this try.
            t.printStackTrace();
        }
    }

}
