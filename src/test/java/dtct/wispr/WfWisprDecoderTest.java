package dtct.wispr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WfWisprDecoderTest
{
	private static final String REDIRECT_PAGE =
			"<html><head><title>Hotspot</title></head><body>Please log in\n"
			+ "<!--\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<WISPAccessGatewayParam xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
			+ " <Redirect>\n"
			+ "  <AccessProcedure>1.0</AccessProcedure>\n"
			+ "  <AccessLocation>loc-17</AccessLocation>\n"
			+ "  <LocationName><![CDATA[Cafe & Bar]]></LocationName>\n"
			+ "  <LoginURL>http://gw.local:8050/login?sess=1&amp;lang=en</LoginURL>\n"
			+ "  <AbortLoginURL>http://gw.local:8050/abort</AbortLoginURL>\n"
			+ "  <MessageType>100</MessageType>\n"
			+ "  <ResponseCode>0</ResponseCode>\n"
			+ " </Redirect>\n"
			+ "</WISPAccessGatewayParam>\n-->\n</body></html>";

	@Test
	public void redirectInsideHtmlCommentIsRead()
	{
		WfWisprDecoder decoder = WfWisprDecoder.Create(REDIRECT_PAGE);
		assertTrue(decoder.decode());
		assertTrue(decoder.isDecoded());
		assertTrue(decoder.isVersion1Supported());
		assertEquals(100, decoder.getMessageType());
		assertEquals(0, decoder.getResponseCode());
		assertEquals("http://gw.local:8050/login?sess=1&lang=en", decoder.getLoginUrl());
		assertEquals("http://gw.local:8050/abort", decoder.getAbortLoginUrl());
		assertEquals("loc-17", decoder.getNetworkId());
		assertEquals("Cafe & Bar", decoder.getLocationName());
		assertNull(decoder.getLogoffUrl());
	}

	@Test
	public void loginAndPollRepliesGiveCodesUrlsAndDelay()
	{
		WfWisprDecoder login = WfWisprDecoder.Create("<WISPAccessGatewayParam><AuthenticationReply><MessageType>120</MessageType>"
				+ "<ResponseCode>201</ResponseCode><ReplyMessage>wait</ReplyMessage>"
				+ "<LoginResultsURL>http://gw/result?s=2</LoginResultsURL></AuthenticationReply></WISPAccessGatewayParam>");
		assertTrue(login.decode());
		assertEquals(120, login.getMessageType());
		assertEquals(201, login.getResponseCode());
		assertEquals("http://gw/result?s=2", login.getLoginResultsUrl());
		assertEquals("wait", login.getReplyMessage());
		// no AccessProcedure in a reply: not a version-1 redirect
		assertFalse(login.isVersion1Supported());

		WfWisprDecoder poll = WfWisprDecoder.Create("<WISPAccessGatewayParam>\r\n<AuthenticationPollReply>\r\n<MessageType>140</MessageType>"
				+ "<ResponseCode>50</ResponseCode><Delay>3</Delay><LogoffURL>http://gw/logoff</LogoffURL>"
				+ "</AuthenticationPollReply></WISPAccessGatewayParam>");
		assertTrue(poll.decode());
		assertEquals(140, poll.getMessageType());
		assertEquals(50, poll.getResponseCode());
		assertEquals(3, poll.getDelay());
		assertEquals("http://gw/logoff", poll.getLogoffUrl());
	}

	@Test
	public void pagesWithoutUsableGatewayXmlAreNotDecoded()
	{
		assertNull(WfWisprDecoder.Create(null));
		assertFalse(WfWisprDecoder.Create("<html><body>Terms of use</body></html>").decode());
		// gateway block without a reply block
		assertFalse(WfWisprDecoder.Create("<WISPAccessGatewayParam></WISPAccessGatewayParam>").decode());
		// reply without a numeric message type
		WfWisprDecoder noType = WfWisprDecoder.Create("<WISPAccessGatewayParam><Redirect><MessageType>x</MessageType></Redirect></WISPAccessGatewayParam>");
		assertFalse(noType.decode());
		assertFalse(noType.isDecoded());
		// a WISPr 2.0-only gateway is decoded but not version 1
		WfWisprDecoder v2 = WfWisprDecoder.Create("<WISPAccessGatewayParam><Redirect><AccessProcedure>2.0</AccessProcedure>"
				+ "<MessageType>100</MessageType><ResponseCode>0</ResponseCode></Redirect></WISPAccessGatewayParam>");
		assertTrue(v2.decode());
		assertFalse(v2.isVersion1Supported());
		WfWisprDecoder both = WfWisprDecoder.Create("<WISPAccessGatewayParam><Redirect><AccessProcedure>1.0,2.0</AccessProcedure>"
				+ "<MessageType>100</MessageType></Redirect></WISPAccessGatewayParam>");
		assertTrue(both.decode());
		assertTrue(both.isVersion1Supported());
		assertEquals(-1, both.getResponseCode());
	}
}
