// Stand-in for the social SDK's loader of the game's item and pack data (PlayPhone MultiNet, not
// on Maven Central). There is no SDK server to load from: a load reads the virtual shop's pack
// catalogue from the data file stubs/packs.txt instead.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Keeps its observers, its state (0 not loaded, 1 loaded) and the packs it loaded.
 */
public class DataLoader {
    /** The pack catalogue, relative to the project directory the program runs in. */
    static final File CATALOGUE = new File("stubs/packs.txt");

    private final ArrayList<DataObserver> observers = new ArrayList<DataObserver>();
    private int state;
    private TransactionRecord[] packs = new TransactionRecord[0];

    public synchronized void addObserver(DataObserver observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(DataObserver observer) {
        observers.remove(observer);
    }

    public synchronized int getState() {
        return state;
    }

    /** The packs the last load read; none before a load. */
    public synchronized TransactionRecord[] getPacks() {
        return packs;
    }

    /**
     * Reads the catalogue, one pack a line (pack id, description, number shown, price, id of the
     * item the price is paid in, separated by tabs; # starts a comment), then tells the observers
     * the state 1. A catalogue that cannot be read changes nothing.
     */
    public void startLoading() {
        ArrayList<TransactionRecord> read = new ArrayList<TransactionRecord>();
        try {
            for (String line : Files.readAllLines(CATALOGUE.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 5)
                    continue;
                read.add(new TransactionRecord(Integer.parseInt(f[0]), f[1], Long.parseLong(f[2]),
                        new QuantityPrice[] {new QuantityPrice(Long.parseLong(f[3]), Integer.parseInt(f[4]))}));
            }
        } catch (IOException | NumberFormatException e) {
            return;
        }
        DataObserver[] list;
        synchronized (this) {
            packs = read.toArray(new TransactionRecord[read.size()]);
            state = 1;
            list = observers.toArray(new DataObserver[observers.size()]);
        }
        for (DataObserver observer : list)
            observer.onStateChanged(1);
    }
}
