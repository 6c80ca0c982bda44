package uxt;

public class WfUxtFileEntryComparator
{
}
