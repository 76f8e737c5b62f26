/*
 * Holds one server entry's fields with getters and setters, plus a second set of setters that
 * reuse those fields for battle statistics. Each statistics setter stores into the server field
 * named in its comment, so its value is read back through that field's server getter. A later call
 * from either set overwrites the earlier one.
 */
package unnamed;

public class ServerInfo {
	public int getPopulation() {
        return population;
    }
    public void setPopulation(int population) {
        this.population = population;
    }
    public void setId(long id) {
		this.id = id;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void setCapacity(int v){
		this.capacity = v;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getNote() {
		return note;
	}
	public void setName(String name) {
		this.name = name;
		
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public long getId() {
		return id;
	}
	public void setState(int state2) {
		this.state = state2;
	}
	public String getName() {
		return name;
	}
	public int getCapacity() {
		return capacity;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setRegion(int region) {
		this.region = region;
	}
	public int getLevel() {
		return level;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getState() {
		return state;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRank() {
		return rank;
	}
	public int getRegion() {
		return region;
	}
	public int getScore() {
		return score;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Only note starts non-null; name and address stay null until set, and the numbers start at 0.
	 */
	protected long id;
	protected String name;
	protected String address;
	protected int population;
	protected int capacity;
	protected int level;
	protected int state;
	protected int rank;
	protected int region;
	protected int score;
	protected int status;
	protected String note = "";
	protected int damage;

	/**
	 * Sets the server name, kept as the address.
	 */
	public void setServerName(String serverName) {
		this.address = serverName;
	}
	/**
	 * Sets the kill count, kept as the state.
	 */
	public void setKills(int kills) {
		this.state = kills;
	}
	/**
	 * damage is the only field used just for statistics; it holds the deaths, and getDamage reads
	 * them back.
	 */
	public void setDeaths(int deaths) {
		this.damage = deaths;
	}
	public int getDamage() {
		return damage;
	}
	/**
	 * Sets the wins, kept as the status.
	 */
	public void setWins(int wins) {
		this.status = wins;
	}
	/**
	 * Sets the losses, kept as the capacity.
	 */
	public void setLosses(int losses) {
		this.capacity = losses;
	}
	/**
	 * Sets the points, kept as the population.
	 */
	public void setPoints(int points) {
		this.population = points;
	}
	/**
	 * Sets the description, kept as the note.
	 */
	public void setDescription(String description) {
		this.note = description;
	}
}
