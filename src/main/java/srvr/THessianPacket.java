package srvr;

public enum THessianPacket
{
	HPT_NONE, HPT_ACCESS, HPT_REGISTER, HPT_CONNECT, HPT_BEHAVIOR, HPT_TOPOLOGY;
}
