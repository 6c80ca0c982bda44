package uxt;

public interface WfUxtUploaderObserver
{
	void UxtUploader_OnUxtFileUploaded(String fileName);
}
