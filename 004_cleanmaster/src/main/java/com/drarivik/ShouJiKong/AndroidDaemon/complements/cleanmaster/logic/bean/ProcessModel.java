/*
 * Holds what is gathered about one running package for a process-cleaning list: package name,
 * title, memory, CPU time, running-service count, its pids and service components, and flags for
 * selection, protection and kill permission. Values arrive one setter at a time. The pid and
 * component lists stay null until the first add call creates them, and later adds skip values
 * already present, so each distinct pid or component is recorded once.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

import android.content.ComponentName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProcessModel implements Serializable{
    /**
     * Kill capability for the process; a new model starts at WITHOUT_ROOT until setKillLevel
     * changes it.
     */
    public enum KILL_LEVEL
    {
        WITHOUT_ROOT,		// 不具备杀进程需要的权限
        WITH_ROOT,		// 具备杀进程需要的权限
        
        UNABLE,          // 不能杀此进程
    }
    
    /**
     * Values meant for the public type field, which starts at -1 and so matches neither until
     * assigned.
     */
    public static final int PROCESS_SYS = 4;//订制
    public static final int PROCESS_USER = 2;   //非订制

	private static final long serialVersionUID = -1099214461609058778L;
    private long id;
    private String pkgName;
    /**
     * Stays null until addPid runs, and getPidList returns this same list object, so callers must
     * handle null and any edit they make changes the stored pids.
     */
    private ArrayList<Integer> pidList = null; //进程pid
    private String title;
    private long memory=0;
    public int type = -1;//进程类型
    private int runningServicesCount=0;
    private boolean checked = false;//多选时是否选中
    private int taskIgnoreLevel = 10000;
    private long useCpuTime = 0;//进程cpu使用时间
    /**
     * Created lazily by addServComponent; null while no component has been added.
     */
    private ArrayList<ComponentName> ServiceComponentList = null;
    private boolean isProtected = false;
    
    private KILL_LEVEL killLevel = KILL_LEVEL.WITHOUT_ROOT;

    /**
     * 设置杀当前进程需要的权限级别
     * @param level
     */
    public void setKillLevel(KILL_LEVEL level)
    {
    	killLevel = level;
    }
    
    /**
     * 获得杀当前进程需要的权限级别
     */
    public KILL_LEVEL getKillLevel()
    {
    	return killLevel;
    }
    /**
     * 设置进程运行服务的个数
     * @param count
     */
    public void setServicesCount(int count)
    {
    	runningServicesCount = count;
    }
    
    /**
     * 获得进程运行中的服务的个数
     */
    public int getServicesCount()
    {
    	return runningServicesCount;
    }
    
    
    
    /**
     * 设置进程cpu占用时间
     * @param time
     */
    public void setUseCpuTime(long time)
    {
    	useCpuTime = time;
    }
    
    /**
     * 获取进程cpu占用时间.
     */
    public long getUseCpuTime()
    {
    	return useCpuTime;
    }
    
    /**
     * 设置是否禁止杀进程
     * @param isProtected
     */
	public void setIsProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}
	
	/**
	 * 获取当前进程是否禁止杀进程
	 */
	public boolean isProtected()
	{
		return isProtected;
	}
	
	/**
	 * 设置此进程是否选中,多选时使用
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked)
	{
		this.checked = isChecked;
	}
	
	/**
	 * 获取此进程是否选中
	 */
	public boolean isChecked()
	{
		return checked;
	}
    
	
	/**
	 * 设置任务忽略等级，默认值为10000
	 * @param taskIgnoreLevel
	 */
	public void setTaskIgnoreLevel(int taskIgnoreLevel)
	{
		this.taskIgnoreLevel = taskIgnoreLevel;
	}
	
	
	/**
	 * 获取当前进程的忽略等级
	 */
	public int getTaskIgnoreLevel()
	{
		return taskIgnoreLevel;
	}
	
    /**
     * 返回ID
     */
    public long getId() {
        return id;
    }

    /**
     * 设置ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 返回包名
     */
    public String getPkgName() {
        return pkgName;
    }
    
    /**
     * 设置包名
     */
    public void setPkgName(String processName) {
        this.pkgName=processName;
    }

    /**
     * 返回标题
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title=title;
    }

    /**
     * 返回内存大小
     */
    public long getMemory() {
        return memory;
    }
    
    /**
    * 设置内存大小
    */
    public void setMemory(long memory) {
       this.memory=memory;
    }
    
    /**
     * 获取当前进程的服务组件
     */
    public ArrayList<ComponentName> getServComponentList()
    {
    	// Returns the field itself, not a copy, so caller edits change this model; null before the
    	// first addServComponent.
    	return ServiceComponentList;
    }
    
    /**
     * 添加组件
     * @param component
     */
    public void addServComponent(ComponentName component)
    {
    	// Create the list on first use so models without services keep it null.
    	if (ServiceComponentList == null)
    	{
    		ServiceComponentList = new ArrayList<ComponentName>();
    	}
    	
    	// Duplicate check uses ComponentName equality, so adding the same package and class twice
    	// keeps one entry.
    	if(!ServiceComponentList.contains(component))
    	{
    		ServiceComponentList.add(component);
    	}
    }
    
    /**
     * 获取当前进程的PID列表
     */
    public  ArrayList<Integer> getPidList()
    {
    	return pidList;
    }
    
    /**
     * 添加PID
     * @param pid
     */
    public void addPid(int pid)
    {
    	
    	// Same lazy creation as the component list: with no pid added, the getter returns null
    	// rather than an empty list.
    	if (pidList == null)
    	{
    		pidList = new ArrayList<Integer>();
    	} 
    	
    	// The int is boxed, so contains compares by value; adding pid 1234 twice leaves a single
    	// 1234 entry.
    	if (!pidList.contains(pid))
    	{
    		pidList.add(pid);
    	}
    }
    
}
