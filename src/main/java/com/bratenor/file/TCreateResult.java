package com.bratenor.file;

public enum TCreateResult
   {
   CREATED_NOW,
   ALREADY_EXISTED
   }
