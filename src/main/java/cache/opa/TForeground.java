package cache.opa;

public enum TForeground
{
	FGD_FOREGROUND;
}
