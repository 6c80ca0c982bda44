package srvr;

public enum TServerTalkerResult
{
	STR_CANCELLED;
}
