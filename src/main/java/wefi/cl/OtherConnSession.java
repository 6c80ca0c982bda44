package wefi.cl;

public class OtherConnSession extends ConnSession {

	private static final long serialVersionUID = 1L;

}
