package com.drarivik.common.kinfoc;

/**
 *
 * 任务执行器接口
 *
 */
interface TaskRunner {

}
