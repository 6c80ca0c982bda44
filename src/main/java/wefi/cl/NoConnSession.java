package wefi.cl;

public class NoConnSession extends BaseSession {

	private static final long serialVersionUID = 1L;

}
