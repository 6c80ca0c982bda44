package cache.type;

public enum TCacheLoadMode
{
	CLM_SYNCHRONIC, CLM_ASYNCHRONIC;
}
