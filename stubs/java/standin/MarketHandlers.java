// Stand-in for the game server: the auction house and the ingot exchange (order book, own orders, withdrawals).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Auctions of bag items and the gold/ingot exchange, both kept in the World. */
final class MarketHandlers {
    private static final long DAY = 86400000L;
    private static final String[] CATEGORIES = {"Materials", "Tools", "Equipment"};
    private static final String[] LEVELS = {"Level 1-10", "Level 11-20", "Level 21+"};
    private final World w;

    MarketHandlers(World w) {
        this.w = w;
    }

    void register(Map<Integer, GameServer.Handler> m) {
        m.put(0xD005, this::auctionTypes);
        m.put(0xD001, this::auctionList);
        m.put(0xD002, this::auctionSell);
        m.put(0xD004, this::auctionBid);
        m.put(0xEF16, this::auctionRevoke);
        m.put(0xF0EF10, this::market);
        m.put(0xF0EF11, this::placeOrder);
        m.put(0xF0EF12, this::withdraw);
        m.put(0xF0EF13, this::myOrders);
        m.put(0xF0EF14, this::cancelOrder);
    }

    // ---- auction ----

    /**
     * 0xD005: 0x8000D005 I[] category ids (item kind), U[] category names, U[] sub-category ids
     * per category (comma-joined, none), U[] sub-category names per category, I[] type ids,
     * U[] type names, I[] quality ids, U[] quality names, I[] level ids, U[] level names.
     */
    private void auctionTypes(Session s, Req r) {
        s.reply(r, new Out().ints(0, 1, 2).strs(CATEGORIES).strs("", "", "").strs("", "", "")
            .ints(0).strs("All").ints(0).strs("Normal").ints(10, 20, 99).strs(LEVELS));
    }

    /** Settles auctions whose time is up: goods and gold go out by mail. */
    private void settle() {
        long now = System.currentTimeMillis();
        for (World.Auction a : new ArrayList<>(w.auctions.values())) {
            if (a.endTime > now) {
                continue;
            }
            w.auctions.remove(a.id);
            World.Item it = w.item(a.itemId);
            if (a.bidder >= 0) {
                World.Mail m = w.letter(a.bidder, "Auction", "You won " + it.t.name, "Your bid of " + a.bid + " won.", 0);
                m.items.add(it.id);
                w.letter(a.seller, "Auction", "Sold " + it.t.name, "Your item sold for " + a.bid + ".", a.bid);
            } else {
                World.Mail m = w.letter(a.seller, "Auction", "Unsold " + it.t.name, "Nobody bid.", 0);
                m.items.add(it.id);
            }
        }
    }

    /**
     * 0xD001 I category, I sub-category, I level id, I type, I quality, J seller, J bidder,
     * U name, I sort (0 price up, 1 price down, other: time left), I page, I rows:
     * 0x8000D001 J[] auction ids, J[] item ids, I[] counts, I[] item levels, I[] start prices,
     * I[] buyout prices, I[] next minimum bids, U[] sellers, I[] current bids, I[] buyout prices
     * (the amount the client sends to buy), I[] bid counts, J[] end times, U[] bidders ("" none),
     * I fee in percent (none is taken), I page, I page count.
     */
    private void auctionList(Session s, Req r) {
        settle();
        int cat = r.i();
        r.i();
        int level = r.i();
        r.i();
        r.i();
        long seller = r.j();
        long bidder = r.j();
        String name = r.u();
        int sort = r.i();
        int page = Math.max(0, r.i());
        int rows = Math.max(1, r.i());
        List<World.Auction> all = new ArrayList<>();
        for (World.Auction a : w.auctions.values()) {
            World.Item it = w.item(a.itemId);
            int maxLevel = level < 0 ? Integer.MAX_VALUE : level;
            int minLevel = level == 20 ? 11 : level == 99 ? 21 : 0;
            if ((cat < 0 || it.t.kind == cat) && it.t.level <= maxLevel && it.t.level >= minLevel
                && (seller < 0 || a.seller == seller) && (bidder < 0 || a.bidder == bidder)
                && (name.isEmpty() || it.t.name.toLowerCase().contains(name.toLowerCase()))) {
                all.add(a);
            }
        }
        Comparator<World.Auction> by = sort == 0 ? Comparator.comparingInt(MarketHandlers::price)
            : sort == 1 ? Comparator.comparingInt(MarketHandlers::price).reversed()
            : Comparator.comparingLong(a -> a.endTime);
        all.sort(by);
        int pages = Math.max(1, (all.size() + rows - 1) / rows);
        List<World.Auction> list = all.subList(Math.min(all.size(), page * rows), Math.min(all.size(), page * rows + rows));
        int n = list.size();
        long[] ids = new long[n];
        long[] items = new long[n];
        int[] counts = new int[n];
        int[] levels = new int[n];
        int[] starts = new int[n];
        int[] buyouts = new int[n];
        int[] mins = new int[n];
        String[] sellers = new String[n];
        int[] bids = new int[n];
        int[] bidCounts = new int[n];
        long[] ends = new long[n];
        String[] bidders = new String[n];
        for (int k = 0; k < n; k++) {
            World.Auction a = list.get(k);
            World.Item it = w.item(a.itemId);
            ids[k] = a.id;
            items[k] = it.id;
            counts[k] = it.count;
            levels[k] = it.t.level;
            starts[k] = a.start;
            buyouts[k] = a.buyout;
            mins[k] = a.bidder < 0 ? a.start : a.bid + 1;
            sellers[k] = a.sellerName;
            bids[k] = a.bid;
            bidCounts[k] = a.bids;
            ends[k] = a.endTime;
            bidders[k] = a.bidder < 0 ? "" : w.heroes.get(a.bidder).name;
            if (s.hero != null) {
                w.define(s.hero, it.id);
            }
        }
        s.reply(r, new Out().longs(ids).longs(items).ints(counts).ints(levels).ints(starts).ints(buyouts).ints(mins)
            .strs(sellers).ints(bids).ints(buyouts).ints(bidCounts).longs(ends).strs(bidders)
            .i(0).i(page).i(pages));
    }

    private static int price(World.Auction a) {
        return a.bidder < 0 ? a.start : a.bid;
    }

    private void hint(Session s, Req r, String err, String done) {
        s.reply(r, 0x8000EF16, new Out().b(err == null ? 0 : 1).u(err == null ? done : err));
    }

    /**
     * 0xD002 I bag slot, J item id, I count, I 0, I start price, I buyout (0 none), I days (1-3):
     * lists the item; the answer is AUCTION_HINT 0x8000EF16 B result, U message.
     */
    private void auctionSell(Session s, Req r) {
        int slot = r.i();
        long id = r.j();
        int count = r.i();
        r.i();
        int start = r.i();
        int buyout = r.i();
        int days = Math.max(1, Math.min(3, r.i()));
        World.Hero h = s.hero;
        World.Item it = w.item(id);
        String err = null;
        if (h == null || it == null || slot < 0 || slot >= h.bag.length || h.bag[slot] != id) {
            err = "That item is not in your bag.";
        } else if (it.bound) {
            err = "Bound items cannot be sold.";
        } else if (count < 1 || count > it.count) {
            err = "Wrong count.";
        } else if (start < 1 || (buyout > 0 && buyout < start)) {
            err = "The start price must be at least 1 and not above the buyout price.";
        } else {
            World.Auction a = new World.Auction();
            a.id = w.newId();
            a.seller = h.id;
            a.sellerName = h.name;
            a.itemId = w.takeFromBag(h, slot, count).id;
            a.start = start;
            a.buyout = buyout;
            a.endTime = System.currentTimeMillis() + days * DAY;
            w.auctions.put(a.id, a);
        }
        hint(s, r, err, "Your item is up for auction.");
    }

    /**
     * 0xD004 J auction id, I amount: a bid, or a purchase when the amount reaches the buyout.
     * The gold is held at once; an outbid bidder gets it back by mail. Answer: 0x8000EF16.
     */
    private void auctionBid(Session s, Req r) {
        settle();
        World.Auction a = w.auctions.get(r.j());
        int amount = r.i();
        World.Hero h = s.hero;
        String err = null;
        String done = "Bid placed.";
        if (h == null || a == null) {
            err = "That auction has ended.";
        } else if (a.seller == h.id) {
            err = "You cannot bid on your own item.";
        } else if (amount > h.gold) {
            err = "Not enough gold.";
        } else if (a.buyout > 0 && amount >= a.buyout) {
            refund(a);
            h.gold -= a.buyout;
            w.auctions.remove(a.id);
            World.Item it = w.item(a.itemId);
            if (w.putInBag(h, it) < 0) {
                w.letter(h.id, "Auction", "Bought " + it.t.name, "Your purchase.", 0).items.add(it.id);
            }
            w.letter(a.seller, "Auction", "Sold " + it.t.name, h.name + " bought it outright.", a.buyout);
            done = "You bought " + it.t.name + ".";
        } else if (amount < (a.bidder < 0 ? a.start : a.bid + 1)) {
            err = "Your bid is too low.";
        } else {
            refund(a);
            h.gold -= amount;
            a.bid = amount;
            a.bidder = h.id;
            a.bids++;
        }
        hint(s, r, err, done);
    }

    private void refund(World.Auction a) {
        if (a.bidder >= 0) {
            w.letter(a.bidder, "Auction", "Outbid", "Your bid of " + a.bid + " gold is returned.", a.bid);
        }
    }

    /** 0xEF16 J auction id: the seller takes back an item without bids; 0x8000EF16 B result, U message. */
    private void auctionRevoke(Session s, Req r) {
        World.Auction a = w.auctions.get(r.j());
        World.Hero h = s.hero;
        String err = null;
        if (h == null || a == null || a.seller != h.id) {
            err = "That is not your auction.";
        } else if (a.bidder >= 0) {
            err = "Somebody has already bid.";
        } else {
            w.auctions.remove(a.id);
            World.Item it = w.item(a.itemId);
            if (w.putInBag(h, it) < 0) {
                w.letter(h.id, "Auction", "Returned " + it.t.name, "Your revoked item.", 0).items.add(it.id);
            }
        }
        hint(s, r, err, "Auction revoked.");
    }

    // ---- ingot exchange ----

    /**
     * The four account values every exchange answer carries: exchange gold, exchange ingots, and
     * the gold and ingots held in the character's open orders.
     */
    private Out accounts(World.Hero h) {
        long gold = 0;
        long ingots = 0;
        for (World.Order o : w.orders.values()) {
            if (h != null && o.hero == h.id && o.status == 1) {
                gold += o.buy ? (long) (o.amount - o.filled) * o.price : 0;
                ingots += o.buy ? 0 : o.amount - o.filled;
            }
        }
        return h == null ? new Out().j(0).j(0).j(0).j(0) : new Out().j(h.exGold).j(h.exIngots).j(gold).j(ingots);
    }

    /** Price levels as (price, quantity) pairs, best five, for open buy or sell orders. */
    private long[] levels(boolean buy) {
        Comparator<Integer> order = buy ? Comparator.reverseOrder() : Comparator.naturalOrder();
        Map<Integer, Long> sum = new java.util.TreeMap<>(order);
        for (World.Order o : w.orders.values()) {
            if (o.status == 1 && o.buy == buy) {
                sum.merge(o.price, (long) (o.amount - o.filled), Long::sum);
            }
        }
        List<Long> flat = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : sum.entrySet()) {
            if (flat.size() < 10) {
                flat.add((long) e.getKey());
                flat.add(e.getValue());
            }
        }
        return flat.stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * 0xF0EF10: 0xF0F0EF10 the four account values, I seller fee in tenths of a percent (none is
     * taken), J[] buy levels (price, quantity pairs), J[] sell levels.
     */
    private void market(Session s, Req r) {
        Out o = accounts(s.hero).i(0).longs(levels(true)).longs(levels(false));
        s.reply(r, 0xF0F0EF10, o);
    }

    /**
     * 0xF0EF11 B side (0 buy ingots, 1 sell ingots), I price per ingot, I quantity: the gold or
     * ingots are held, the order is matched against the book (at the resting order's price) and
     * the proceeds go to the exchange accounts. Answer 0xF0F0EF11 with the four account values.
     */
    private void placeOrder(Session s, Req r) {
        boolean buy = r.b() == 0;
        int price = r.i();
        int qty = r.i();
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        if (price < 1 || qty < 1) {
            SocialHandlers.tell(h, "Enter a price and a quantity.");
        } else if (buy && (long) price * qty > h.gold) {
            SocialHandlers.tell(h, "Not enough gold.");
        } else if (!buy && qty > h.ingots) {
            SocialHandlers.tell(h, "Not enough ingots.");
        } else {
            if (buy) {
                h.gold -= price * qty;
            } else {
                h.ingots -= qty;
            }
            World.Order o = new World.Order();
            o.id = w.newId();
            o.hero = h.id;
            o.buy = buy;
            o.price = price;
            o.amount = qty;
            o.status = 1;
            o.seq = w.newOrderSeq();
            o.note = (buy ? "Buy " : "Sell ") + qty + " at " + price;
            w.orders.put(o.id, o);
            match(o);
        }
        s.reply(r, 0xF0F0EF11, accounts(h));
    }

    private void match(World.Order o) {
        List<World.Order> book = new ArrayList<>();
        for (World.Order x : w.orders.values()) {
            if (x.status == 1 && x.buy != o.buy && x.hero != o.hero && (o.buy ? x.price <= o.price : x.price >= o.price)) {
                book.add(x);
            }
        }
        book.sort(Comparator.comparingInt((World.Order x) -> o.buy ? x.price : -x.price).thenComparingInt(x -> x.seq));
        for (World.Order x : book) {
            int q = Math.min(o.amount - o.filled, x.amount - x.filled);
            if (q <= 0) {
                break;
            }
            World.Order buyOrder = o.buy ? o : x;
            World.Order sellOrder = o.buy ? x : o;
            World.Hero buyer = w.heroes.get(buyOrder.hero);
            World.Hero seller = w.heroes.get(sellOrder.hero);
            int at = x.price;
            buyer.exIngots += q;
            buyer.exGold += (long) (buyOrder.price - at) * q;
            seller.exGold += (long) at * q;
            o.filled += q;
            x.filled += q;
            for (World.Order d : new World.Order[] {o, x}) {
                if (d.filled == d.amount) {
                    d.status = 2;
                }
            }
            SocialHandlers.tell(buyer, "Bought " + q + " ingots at " + at + ".");
            SocialHandlers.tell(seller, "Sold " + q + " ingots at " + at + ".");
        }
    }

    /** 0xF0EF12 B 0 gold / 1 ingots, I amount: moves it from the exchange account to the character; 0xF0F0EF12. */
    private void withdraw(Session s, Req r) {
        int what = r.b();
        int amount = r.i();
        World.Hero h = s.hero;
        if (h != null && amount > 0) {
            if (what == 0 && amount <= h.exGold) {
                h.exGold -= amount;
                h.gold += amount;
            } else if (what == 1 && amount <= h.exIngots) {
                h.exIngots -= amount;
                h.ingots += amount;
            } else {
                SocialHandlers.tell(h, "The exchange account holds less than that.");
            }
        }
        s.reply(r, 0xF0F0EF12, accounts(h));
    }

    /**
     * 0xF0EF13 B 3, I first row, I rows: 0xF0F0EF13 I first row, I total, I rows, J[] order ids,
     * I[] unit prices, I[] amounts, I[] sequence numbers, B[] 1 buy / 0 sell, B[] status (0 open,
     * 1 cancelled, 2 partly traded, 3 all traded), U[] notes. Newest first.
     */
    private void myOrders(Session s, Req r) {
        r.b();
        int first = Math.max(0, r.i());
        int rows = Math.max(1, r.i());
        List<World.Order> all = new ArrayList<>();
        for (World.Order o : w.orders.values()) {
            if (s.hero != null && o.hero == s.hero.id) {
                all.add(0, o);
            }
        }
        List<World.Order> list = all.subList(Math.min(first, all.size()), Math.min(all.size(), first + rows));
        int n = list.size();
        long[] ids = new long[n];
        int[] prices = new int[n];
        int[] amounts = new int[n];
        int[] seqs = new int[n];
        byte[] buys = new byte[n];
        byte[] status = new byte[n];
        String[] notes = new String[n];
        for (int k = 0; k < n; k++) {
            World.Order o = list.get(k);
            ids[k] = o.id;
            prices[k] = o.price;
            amounts[k] = o.amount;
            seqs[k] = o.seq;
            buys[k] = (byte) (o.buy ? 1 : 0);
            status[k] = (byte) (o.status == 3 ? 1 : o.status == 2 ? 3 : o.filled > 0 ? 2 : 0);
            notes[k] = o.note;
        }
        s.reply(r, 0xF0F0EF13, new Out().i(first).i(all.size()).i(rows).longs(ids).ints(prices).ints(amounts).ints(seqs)
            .raw(buys).raw(status).strs(notes));
    }

    /** 0xF0EF14 J order id: cancels an open own order; what was held goes to the exchange account; 0xF0F0EF14. */
    private void cancelOrder(Session s, Req r) {
        World.Order o = w.orders.get(r.j());
        World.Hero h = s.hero;
        if (h != null && o != null && o.hero == h.id && o.status == 1) {
            int left = o.amount - o.filled;
            if (o.buy) {
                h.exGold += (long) left * o.price;
            } else {
                h.exIngots += left;
            }
            o.status = 3;
        }
        s.reply(r, 0xF0F0EF14, accounts(h));
    }
}
