package unnamed;

/**
 * The common type of the connections ConnectionFactory opens: SocketNetConnection for
 * "socket://", SmsSender for "sms://" and HttpNetConnection for any other URL. It declares
 * nothing; callers cast to the kind they asked for.
 */
public interface NetConnection {
}
