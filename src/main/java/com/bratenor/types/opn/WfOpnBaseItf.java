package com.bratenor.types.opn;

/**
 * Operator (OPN) data of a network, common to Wi-Fi and cell: the operator's relationship with
 * it, its network id in the OPN file and its costs.
 */
public interface WfOpnBaseItf
{
	TOpnOperatorType GetOperatorType();
	int GetNetworkId();
	float GetOpex();
	float GetCapex();
}
