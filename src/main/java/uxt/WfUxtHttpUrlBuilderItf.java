package uxt;

public interface WfUxtHttpUrlBuilderItf
{
	String ReplaceHostAndBuildUrlBySecurity(String host, String path, int port);
}
