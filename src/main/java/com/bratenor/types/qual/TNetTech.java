package com.bratenor.types.qual;

public enum TNetTech
   {
   TNT_WiFi,
   TNT_UnknownCell,
   TNT_NUMBER_OF_ITEMS
   }
