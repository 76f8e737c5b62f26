package unnamed;

/**
 * Pairs a short type code with a byte payload in final fields.
 */
public class Packet {
	public final short type;
	public final byte[] data;
	public Packet(short type, byte[] data) {
		this.type = type;
		this.data = data;
	}
}
