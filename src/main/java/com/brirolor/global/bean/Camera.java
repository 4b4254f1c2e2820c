package com.brirolor.global.bean;

/**
 * 缓存的摄像机
 */
public class Camera {
}
