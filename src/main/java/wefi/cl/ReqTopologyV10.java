package wefi.cl;

public class ReqTopologyV10 extends RequestV10 {

	private static final long serialVersionUID = 1L;

	private GeneralReq generalReq;
	private LocationReq location;
	private CommCacheReq commCacheReq;
	private CellData cellData;
	private ApReq[] apList;

	public GeneralReq getGeneralReq() {
		return generalReq;
	}

	public void setGeneralReq(GeneralReq generalReq) {
		this.generalReq = generalReq;
	}

	public LocationReq getLocation() {
		return location;
	}

	public void setLocation(LocationReq location) {
		this.location = location;
	}

	public CommCacheReq getCommCacheReq() {
		return commCacheReq;
	}

	public void setCommCacheReq(CommCacheReq commCacheReq) {
		this.commCacheReq = commCacheReq;
	}

	public CellData getCellData() {
		return cellData;
	}

	public void setCellData(CellData cellData) {
		this.cellData = cellData;
	}

	public ApReq[] getApList() {
		return apList;
	}

	public void setApList(ApReq[] apList) {
		this.apList = apList;
	}
}
