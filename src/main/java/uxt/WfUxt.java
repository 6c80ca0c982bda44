package uxt;

public class WfUxt
{
}
