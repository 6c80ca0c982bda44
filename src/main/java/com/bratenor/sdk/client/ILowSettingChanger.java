package com.bratenor.sdk.client;

/**
 * The ILowSettingChanger used in order to change low level client or AP settings.<br/>
 * ILowSettingChanger class represented by the following attributes:<br/>
 * It is a part of callback functions, the callback will be with the action response.
 */
interface ILowSettingChanger {
	
	/**
	 * Disable/Enable internal openNetworkApproval client setting
	 * 			 
	 * @param isEnabled	The new value of openNetworkApproved
	 * @throws WeFiNotInitializedException WeFi is not initialized.
	 * @throws WeFiInvalidClientException Invalid client object.
	 */
	void setApproveOpenNetwork(boolean isEnabled) throws WeFiNotInitializedException, WeFiInvalidClientException;

	/**
	 * Changes the mode of the client.
	 * 
	 * @param isEnabled	The new client mode setting
	 * @throws WeFiNotInitializedException WeFi is not initialized.
	 * @throws WeFiInvalidClientException Invalid client object.
	*/
	public void changeClientMode(boolean isEnabled)throws WeFiNotInitializedException, WeFiInvalidClientException;

}
