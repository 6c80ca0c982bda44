package srvr.hand;

public interface BehaviorHandlerClientItf extends HandlerBaseClientItf
{
}
