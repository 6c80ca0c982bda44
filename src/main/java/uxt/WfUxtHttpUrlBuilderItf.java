package uxt;

public interface WfUxtHttpUrlBuilderItf
{
}
