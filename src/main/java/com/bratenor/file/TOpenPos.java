package com.bratenor.file;

public enum TOpenPos
   {
   START,
   END
   }
