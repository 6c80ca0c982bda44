package cache.appcategory;

public class WfAppCategoryFileMgr
{
}
