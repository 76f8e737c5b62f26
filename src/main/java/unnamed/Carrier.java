package unnamed;

/**
 * Extra data a Ship carries for the player window. PlayerInfoWindow.setPlayer hands it on from
 * the previous copy of a player to the fresh one when the fresh one has none; nothing reads its
 * contents.
 */
public class Carrier
{
}
