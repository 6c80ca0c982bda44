package com.bratenor.types.core;

public enum TGuiGroup
   {
   GGP_APPROVED,
   GGP_OTHERS,
   GGP_SIGN_IN
   }
