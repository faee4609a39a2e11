/*
 * Holds one user coupon: its id, name, face value, spend threshold, validity window, scope and
 * colour. The two BigDecimal amounts feed toString, which builds the coupon's label. getAllTime
 * joins the start and end texts into one validity line.
 */
package com.lanvavio.clsp.bean;

import java.math.BigDecimal;

/**
 * 优惠券。toString() is the name the coupon screens show.
 */
public class CouponBean {
	private String id;//用户优惠券ID
	private String type;//优惠券名称
	private BigDecimal value;//面额
	private BigDecimal criteria;//满多少可用
	private String startTime;
	private String endTime;
	private String useScope;//适用范围
	private String color;//"#RRGGBB"

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public void setCriteria(BigDecimal criteria) {
		this.criteria = criteria;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * 有效期，如 "2016-01-01至2016-03-31"
	 */
	public String getAllTime() {
		return startTime + "至" + endTime;
	}

	public String getUseScope() {
		return useScope;
	}

	public void setUseScope(String useScope) {
		this.useScope = useScope;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * 如 "满100元减20元"；没有使用门槛(0)时为 "20元"
	 */
	@Override
	public String toString() {
		// signum is used rather than equals(BigDecimal.ZERO) because equals also compares scale,
		// so a threshold of 0.00 still counts as none. For example, criteria 0.00 with value 20
		// gives "20元", and criteria 100 gives "满100元减20元". Both criteria and value must be set
		// before this runs.
		if (criteria.signum() == 0) {
			return value.toPlainString() + "元";
		}
		return "满" + criteria.toPlainString() + "元减" + value.toPlainString() + "元";
	}
}
