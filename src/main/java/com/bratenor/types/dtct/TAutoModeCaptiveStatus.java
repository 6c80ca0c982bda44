package com.bratenor.types.dtct;

public enum TAutoModeCaptiveStatus
   {
   ACS_NORMAL,
   ACS_DISCONNECT,
   ACS_STAY_CONNECTED
   }
