package uxt;

public class WfUxtPixel
{
}
