package uxt;

public interface WfUxtUploaderObserver
{
}
