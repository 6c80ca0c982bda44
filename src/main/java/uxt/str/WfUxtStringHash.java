package uxt.str;

public class WfUxtStringHash
{
}
