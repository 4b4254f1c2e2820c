package com.brirolor.areasdk5000.bean.scene;

import java.io.Serializable;

/**
 * A node of a scene's condition: an operator (type) over left and right, or a leaf with data.
 */
public class ExpNode implements Serializable {
    private int type;
    private ExpNode left;
    private ExpNode right;
    private ExpData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ExpNode getLeft() {
        return left;
    }

    public void setLeft(ExpNode left) {
        this.left = left;
    }

    public ExpNode getRight() {
        return right;
    }

    public void setRight(ExpNode right) {
        this.right = right;
    }

    public ExpData getData() {
        return data;
    }

    public void setData(ExpData data) {
        this.data = data;
    }
}
