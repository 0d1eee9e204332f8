package com.almetix.kinggridsign;

public class Point {
}
