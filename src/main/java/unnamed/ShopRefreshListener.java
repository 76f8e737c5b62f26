/*
 * Turns data loader state changes into shop refresh notifications, passing only non-negative
 * states on to the controller.
 */
package unnamed;

class ShopRefreshListener extends DataObserver
{
  final ShopController controller;

  ShopRefreshListener(ShopController shopcontroller)
  {
    controller = shopcontroller;
  }

  @Override
  public void onStateChanged(int i)
  {
    if (i >= 0)
      controller.notifyRefresh();
  }
}
