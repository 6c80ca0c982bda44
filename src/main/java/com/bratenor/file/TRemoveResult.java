package com.bratenor.file;

public enum TRemoveResult
   {
   REMOVED,
   DID_NOT_EXIST
   }
