package com.bratenor.file;

public enum TOpenMode
   {
   READ,
   WRITE
   }
