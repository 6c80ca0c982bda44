package com.bratenor.file;

public enum TEncType
   {
   PLAIN,
   AES_CBC_PKCS5
   }
