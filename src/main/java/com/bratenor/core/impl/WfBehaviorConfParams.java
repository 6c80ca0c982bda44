package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfig;
import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

/**
 * This class is responsible for loading and managing the behavior-manager parameters that are set by the Config class.
 *
 */
public class WfBehaviorConfParams implements WfConfigObserverItf
{
   private static final String MODULE               = "BehaviorMgr";
   /**
    * 70000 ms is 70 seconds. It is used when the config has no trafficGapThreshold.
    */
   private static final long TRAFFIC_GAP_THRESHOLD_DEFAULT = 70000;  // [ms]
   
   
   /**
    * Each Create replaces this reference with the newest instance.
    */
   private static WfBehaviorConfParams           self;
   private BehaviorMgrInternalItf mBehaviorMgr;
   private WfConfigItf    		   mConf;
   
   
   /** Creates this singleton and populates it with the parameters configured by WfConfig **/
   public static WfBehaviorConfParams Create(BehaviorMgrInternalItf behaviorMgr) throws WfException
   {
      self = new WfBehaviorConfParams(behaviorMgr);
      self.Construct();
      return self;
   }
   
   
   /** Constructs the params **/
   private WfBehaviorConfParams(BehaviorMgrInternalItf behaviorMgr)
   {
      mBehaviorMgr = behaviorMgr;
   }
   
   
   /** Registers the behavior observer using the WfConfig and loads the configured parameters **/
   private void Construct() throws WfException
   {
      mConf = WfConfig.GetInstance();
      
      // Observe the behavior sub-tree of the runtime configuration
      String cfgPath = BehaviorConfigPath();
      // A registration failure is only logged, so the initial value below is still loaded. Later
      // config changes then do not reach this object.
      try
      {
         mConf.AddObserver(cfgPath, this);
      }
      catch (WfException exc)
      {
         // Log the problem but allow this change to pass
         WfLog.Warn (MODULE, new StringBuilder("Failed to register a WfConfig observer for Behavior params: ")
               .append(exc.toString()));
      }
      
      // Load and consume the traffic gap threshold configuration
      long trafficGapThreshold = 
      mConf.GetInt64(cfgPath, "trafficGapThreshold", TRAFFIC_GAP_THRESHOLD_DEFAULT);
      // Pushed once at startup. Later updates arrive through UpdateParam.
      mBehaviorMgr.SetTrafficGapThreshold(trafficGapThreshold);
   }
   
   
   
   /** Handles the creation of a parameter **/
   @Override
   public void WfConfig_OnValueCreated (String name, WfConfigValueItf value)
   {
      UpdateParam(name, value);
   }
   
   
   
   /** Handles the removal of a parameter **/
   @Override
   public void WfConfig_OnValueRemoved (String name, WfConfigValueItf value)
   {
      // Removal leaves the behavior manager with its last threshold.
      WfLog.Debug(MODULE, "WfConfig_OnValueRemoved ignored");
   }
   
   
   
   /** Handles a change in one of the parameters **/
   @Override
   public void WfConfig_OnValueChanged (String name, WfConfigValueItf oldValue, WfConfigValueItf newValue)
   {
      UpdateParam (name, newValue);
   }
   
   
   
   /** Called whenever WfConfig reports a new or changed parameter in the behavior tree **/
   private void UpdateParam (String fullName, WfConfigValueItf value)
   {
      String name = RelativeName (fullName);
      String path = Path (fullName);
      String cfgPath = BehaviorConfigPath();
      try 
      { 
         // Only the exact behavior path is handled. A deeper item such as
         // ".../behavior/x/trafficGapThreshold" splits to a different path and is ignored.
         if (path.equals(cfgPath))
         {
            if (name.equals("trafficGapThreshold"))
            {
               // A failing read or setter is caught and logged, and the threshold keeps its
               // previous value.
               long val = value.GetInt64Prmtv();
               mBehaviorMgr.SetTrafficGapThreshold(val);
            }
         }
      }
      catch (Throwable e) { WfLog.Warn(MODULE, new StringBuilder("UpdateParam: Could not get value of ").append(name).append(". Error was: ").append(e.toString())); }
 
      // Report the new/changed param
      String svalue = value.toString();
      // Logged for every notification, including names that were ignored.
      WfLog.Debug(MODULE, new StringBuilder("UpdateParam: path=").append(path).append(", name=").append(name)
            .append(", value=").append(svalue));
   } // UpdateParam()



   /**
    * @return The config path of the behavior tree 
    */
   private static String  BehaviorConfigPath()
   {
      // Yields "/wefi/runtime/behavior". This must equal the path that UpdateParam splits from
      // full names.
      StringBuilder str = new StringBuilder ("/wefi/runtime");
      str.append('/');
      str.append("behavior");
      return str.toString();
   }

   
   
   /** Returns the parameter name portion of a full config item path **/
   private static String RelativeName (String name)
   {
      // "/wefi/runtime/behavior/trafficGapThreshold" gives "trafficGapThreshold". A name with no
      // slash is returned whole.
      String freeName = name;
      int slashPos = freeName.lastIndexOf('/');
      if (slashPos >= 0)
      {
         freeName = freeName.substring(slashPos + 1);
      }
      
      return freeName;
   } // RelativeName()
   
   
   
   /** Returns the path portion of a full config item path **/
   private static String Path (String name)
   {
      // The same example gives "/wefi/runtime/behavior". A name with no slash is returned whole,
      // as in RelativeName.
      String resName = name;
      int slashPos = name.lastIndexOf('/');
      if (slashPos >= 0)
      {
         resName = name.substring(0, slashPos);
      }
      
      return resName;
   } // Path()

   
}
