/*
 * Defines a single logging configuration constant passed to Logger.log.
 */
package cn.uc.gamesdk.update.config;

/**
 * 日志配置
 */
public enum LogConfig {
    DEFAULT
}
