/*
 * Holds the settings of one timed effect: score, deadline, start time, retries, rank, file name
 * and paused or finished flags. getTimeLeftText turns the gap between the deadline and the server
 * time into text.
 */
package unnamed;

public class Timing
{
	private int rank;
	private String description;
	private int score;
	private long deadline;
	private long startTime;
	private String fileName;
	private int retryCount;
	private int maxRetries;
	
	private boolean paused;
	private boolean finished;

	public Timing()
	{
		paused = false;
		finished = false;
		// A lastIndex of -1 marks that setLastIndex has not been called.
		lastIndex = -1;
	}

	private int lastIndex;
	
	public void setLastIndex(int index)
	{
		lastIndex = index;
	}

	public void setStartTime(long time)
	{
		startTime = time;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public void setDeadline(long deadline)
	{
		this.deadline = deadline;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public boolean isPaused()
	{
		return paused;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setMaxRetries(int maxRetries)
	{
		this.maxRetries = maxRetries;
	}

	public String getDescription()
	{
		return description;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public int getScore()
	{
		return score;
	}

	public long getDeadline()
	{
		return deadline;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	public int getRank()
	{
		return rank;
	}

	/**
	 * True for a buff and false for a debuff: the score (the effect value) is 0 or more.
	 */
	public boolean isPositive()
	{
		return score >= 0;
	}

	public String getTimeLeftText()
	{
		String result;
		if (finished)
		{
			result = "NA";
		}
		else
		{
			long left = deadline - StreamUtil.getServerTime();
			// 24*60*60*1000*10 is 864,000,000 ms, ten days, and fits in an int. A gap above that
			// gives NA, and a gap above one minute gives whole minutes, so 150,000 ms gives 2
			// followed by Strings.minutes. Anything smaller gives whole seconds, and a deadline
			// already past yields a negative number of seconds.
			result = left > 24*60*60*1000*10? "NA" : left > 60*1000?
			(left / (60 * 1000)) + Strings.minutes : (left / 1000) + Strings.seconds;
		}
		return result;
	}
}
