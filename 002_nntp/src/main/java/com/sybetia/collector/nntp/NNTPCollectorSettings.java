/*
 * Holds the configuration for an NNTP collection run. It covers the server host, port and login,
 * the groups to read, the subject and author filters with their modes, the connection limit, a
 * group cache file name, the file content settings, the completion tasks and the stop conditions.
 * The context reads the host, port, login and pool size to build its connection pool, and the
 * manager uses the pool size to bound its work queue. Every field has a default except the host
 * and login, which stay null until set.
 */
package com.sybetia.collector.nntp;

import com.sybetia.collector.AbstractCollectorSettings;
import com.sybetia.collector.CompletionTasks;
import com.sybetia.collector.DefaultCompletionTasks;
import com.sybetia.collector.FilterMode;
import com.sybetia.collector.StopConditions;
import com.sybetia.collector.content.file.FileSettings;
import com.sybetia.collector.content.file.FileStopConditions;
import com.sybetia.net.nntp.NNTPGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.nntp.NNTP;

/**
 * Collector configuration
 */
public class NNTPCollectorSettings extends AbstractCollectorSettings {
	/** The FileSettings for the content service */
	private FileSettings fileSettings = new FileSettings();
    
    /**
     * The context passes both values to the connection pool it builds.
     */
    private String loginName;
    private String loginPassword;
    
    /**
     * Each filter list starts empty, with its mode set to DISABLE.
     */
    private List<String> subjectFilter = new ArrayList<String>();
    private FilterMode subjectFilterMode = FilterMode.DISABLE;
    private List<String> authorFilter = new ArrayList<String>();
    private FilterMode authorFilterMode = FilterMode.DISABLE;
    
    /** The NNTP host to connect to */
    private String hostName;
    
    /** The port to connect on */
    private int port = NNTP.DEFAULT_PORT;

    /** The list of newsgroups to index */
    private List<NNTPGroup> groups = new ArrayList<NNTPGroup>(); 

    /** 
     * The name of the caching file. 
     */
    private String groupCacheFile = "";

    /**
     * Maximum number of connections that can be open at one time.
     */
    private int maxConnectionPoolSize = 15;
    
	/**
	 * The defaults for completion and stop behaviour come from the collector and file content
	 * packages.
	 */
	private CompletionTasks completionTasks = new DefaultCompletionTasks();
	
	private StopConditions stopConditions = new FileStopConditions();

	/** @return Returns the fileSettings. */
	public FileSettings getFileSettings() {
		return fileSettings;
	}
	
	/** @param fileSettings The fileSettings to set. */
	public void setFileSettings(FileSettings fileSettings) {
		this.fileSettings = fileSettings;
	}
	
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}
	
	public String getHostName() {
		return hostName;
	}
	
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

    /**
     * Returns the live list rather than a copy, so changes the caller makes alter these settings
     * directly.
     */
    public List<NNTPGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<NNTPGroup> groups) {
        this.groups = groups;
    }
    
    /**
     * Appends to whichever list is current, including one passed to setGroups; if that list is
     * unmodifiable, this throws UnsupportedOperationException.
     */
    public void addGroup(NNTPGroup groupName) {
    	groups.add(groupName);
    }

	public FilterMode getSubjectFilterMode() {
		return subjectFilterMode;
	}

	public void setSubjectFilterMode(FilterMode filterMode) {
		this.subjectFilterMode = filterMode;
	}

	public List<String> getSubjectFilter() {
		return subjectFilter;
	}

	public void setSubjectFilter(List<String> filter) {
		this.subjectFilter = filter;
	}
	
	public void addSubjectFilter(String filterString) {
		subjectFilter.add(filterString);
	}

	public FilterMode getAuthorFilterMode() {
		return authorFilterMode;
	}

	public void setAuthorFilterMode(FilterMode filterMode) {
		this.authorFilterMode = filterMode;
	}

	public List<String> getAuthorFilter() {
		return authorFilter;
	}

	public void setAuthorFilter(List<String> filter) {
		this.authorFilter = filter;
	}

	public void addAuthorFilter(String filterString) {
		authorFilter.add(filterString);
	}

	public void setGroupCacheFile(String groupCacheFile) {
		this.groupCacheFile = groupCacheFile;
	}

    public String getGroupCacheFile() {
		return groupCacheFile;
	}

    /**
     * Gets the port
     * 
     * @return Returns a int
     */
    public int getPort() {
        return port;
    }
    
    /**
     * Sets the port
     * 
     * @param port The port to set
     */
    public void setPort(int port) {
        // Defaults to the standard NNTP port from commons-net; like the host, it is read when the
        // context builds a pool.
        this.port = port;
    }

    /**
     * @return Returns the maxConnectionPoolSize.
     */
    public int getMaxConnectionPoolSize() {
        return maxConnectionPoolSize;
    }
    
    /**
     * @param poolSize The maxConnectionPoolSize to set.
     */
    public void setMaxConnectionPoolSize(int poolSize) {
        // The context also sizes the pool by this value and the manager sizes its work queue at
        // this value plus one, so a later change does not resize a pool or queue already built;
        // resetConnectionPoolSettings or a new manager is needed to pick it up.
        this.maxConnectionPoolSize = poolSize;
    }

	public CompletionTasks getCompletionTasks() {
		return completionTasks;
	}

	public void setCompletionTasks(CompletionTasks completionTasks) {
		this.completionTasks = completionTasks;
	}

	public StopConditions getStopConditions() {
		return stopConditions;
	}

	public void setStopConditions(StopConditions stopConditions) {
		this.stopConditions = stopConditions;
	}
	
}
