package uxt;

public class WfNoUxt
{
}
