package com.bratenor.file;

public enum TDirEntryFilter
   {
   FILES_ONLY,
   DIRECTORIES_ONLY,
   ALLITEMS
   }
