package com.bratenor.types.conf;

public enum TSpotHandling
   {
   CHN_ASK,
   CHN_DENY,
   CHN_CONNECT
   }
