package unnamed;

/**
 * Former part of MessageCodec, kept so that callers can still write Packets.someBuilder. All
 * builders and decoders now live in MessageCodec, and static methods are inherited.
 */
public class Packets extends MessageCodec {}
