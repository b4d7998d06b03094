package razor.event;

/**
 * Holder for the cell id, location area code and psc integer of a radio cell.
 */
public class CellInfo {
	public int cid;
	public int lac;
	public int psc;
	
	public void setCid(int cid) {
		this.cid = cid;
	}
	
	public void setLac(int lac) {
		this.lac = lac;
	}
	
	public void setPsc(int psc) {
		this.psc = psc;
	}
	
	public int getCid() {
		return cid;
	}
	
	public int getLac() {
		return lac;
	}

}
