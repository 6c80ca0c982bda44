package wefi.cl;

public class CellSession extends ConnSession {

	private static final long serialVersionUID = 1L;

	private int cellTech;
	private int cellSubTech;
	private int cellTechChanged;
	private byte mobileHs;
	private CellSubTechData[] cellSubTechDataList;
	private int lteTac;
	private int lteCi;
	private int lteMcc;
	private int lteMnc;
	private int ltePci;
	private int lteRsrp;
	private int lteRsrq;
	private int lteRssnr;
	private int lteEarfcn;
	private int gsmMcc;
	private int gsmMnc;
	private int gsmLac;
	private int gsmCid;
	private int gsmPsc;
	private int gsmArfcn;
	private int gsmBsic;
	private String gsmMccString;
	private String gsmMncString;
	private int cdmaNetworkId;
	private int cdmaSystemId;
	private int cdmaBasestationId;
	private int cdmaLat;
	private int cdmaLong;

	public int getCellTech() {
		return cellTech;
	}

	public void setCellTech(int cellTech) {
		this.cellTech = cellTech;
	}

	public int getCellSubTech() {
		return cellSubTech;
	}

	public void setCellSubTech(int cellSubTech) {
		this.cellSubTech = cellSubTech;
	}

	public int getCellTechChanged() {
		return cellTechChanged;
	}

	public void setCellTechChanged(int cellTechChanged) {
		this.cellTechChanged = cellTechChanged;
	}

	public byte getMobileHs() {
		return mobileHs;
	}

	public void setMobileHs(byte mobileHs) {
		this.mobileHs = mobileHs;
	}

	public CellSubTechData[] getCellSubTechDataList() {
		return cellSubTechDataList;
	}

	public void setCellSubTechDataList(CellSubTechData[] cellSubTechDataList) {
		this.cellSubTechDataList = cellSubTechDataList;
	}

	public int getLteTac() {
		return lteTac;
	}

	public void setLteTac(int lteTac) {
		this.lteTac = lteTac;
	}

	public int getLteCi() {
		return lteCi;
	}

	public void setLteCi(int lteCi) {
		this.lteCi = lteCi;
	}

	public int getLteMcc() {
		return lteMcc;
	}

	public void setLteMcc(int lteMcc) {
		this.lteMcc = lteMcc;
	}

	public int getLteMnc() {
		return lteMnc;
	}

	public void setLteMnc(int lteMnc) {
		this.lteMnc = lteMnc;
	}

	public int getLtePci() {
		return ltePci;
	}

	public void setLtePci(int ltePci) {
		this.ltePci = ltePci;
	}

	public int getLteRsrp() {
		return lteRsrp;
	}

	public void setLteRsrp(int lteRsrp) {
		this.lteRsrp = lteRsrp;
	}

	public int getLteRsrq() {
		return lteRsrq;
	}

	public void setLteRsrq(int lteRsrq) {
		this.lteRsrq = lteRsrq;
	}

	public int getLteRssnr() {
		return lteRssnr;
	}

	public void setLteRssnr(int lteRssnr) {
		this.lteRssnr = lteRssnr;
	}

	public int getLteEarfcn() {
		return lteEarfcn;
	}

	public void setLteEarfcn(int lteEarfcn) {
		this.lteEarfcn = lteEarfcn;
	}

	public int getGsmMcc() {
		return gsmMcc;
	}

	public void setGsmMcc(int gsmMcc) {
		this.gsmMcc = gsmMcc;
	}

	public int getGsmMnc() {
		return gsmMnc;
	}

	public void setGsmMnc(int gsmMnc) {
		this.gsmMnc = gsmMnc;
	}

	public int getGsmLac() {
		return gsmLac;
	}

	public void setGsmLac(int gsmLac) {
		this.gsmLac = gsmLac;
	}

	public int getGsmCid() {
		return gsmCid;
	}

	public void setGsmCid(int gsmCid) {
		this.gsmCid = gsmCid;
	}

	public int getGsmPsc() {
		return gsmPsc;
	}

	public void setGsmPsc(int gsmPsc) {
		this.gsmPsc = gsmPsc;
	}

	public int getGsmArfcn() {
		return gsmArfcn;
	}

	public void setGsmArfcn(int gsmArfcn) {
		this.gsmArfcn = gsmArfcn;
	}

	public int getGsmBsic() {
		return gsmBsic;
	}

	public void setGsmBsic(int gsmBsic) {
		this.gsmBsic = gsmBsic;
	}

	public String getGsmMccString() {
		return gsmMccString;
	}

	public void setGsmMccString(String gsmMccString) {
		this.gsmMccString = gsmMccString;
	}

	public String getGsmMncString() {
		return gsmMncString;
	}

	public void setGsmMncString(String gsmMncString) {
		this.gsmMncString = gsmMncString;
	}

	public int getCdmaNetworkId() {
		return cdmaNetworkId;
	}

	public void setCdmaNetworkId(int cdmaNetworkId) {
		this.cdmaNetworkId = cdmaNetworkId;
	}

	public int getCdmaSystemId() {
		return cdmaSystemId;
	}

	public void setCdmaSystemId(int cdmaSystemId) {
		this.cdmaSystemId = cdmaSystemId;
	}

	public int getCdmaBasestationId() {
		return cdmaBasestationId;
	}

	public void setCdmaBasestationId(int cdmaBasestationId) {
		this.cdmaBasestationId = cdmaBasestationId;
	}

	public int getCdmaLat() {
		return cdmaLat;
	}

	public void setCdmaLat(int cdmaLat) {
		this.cdmaLat = cdmaLat;
	}

	public int getCdmaLong() {
		return cdmaLong;
	}

	public void setCdmaLong(int cdmaLong) {
		this.cdmaLong = cdmaLong;
	}
}
