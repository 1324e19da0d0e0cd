/*
 * Holds one service ticket's id, number, service, owner, use date, used flag and redemption
 * status, and can fill most of these from a TicketItem whose field names are upper-case.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class Ticket implements Serializable {

	/**
	 * status has no setter here and copyToTicketItem leaves it alone, so this returns whatever
	 * value the field already holds.
	 */
	public String getStatus() {
		return status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	/** 兑换状态名 */
	private String status_name;

	/** 兑换状态 */
	private String status;

	public String getTicket_id() {
		return ticket_id;
	}

	public void setTicket_id(String ticket_id) {
		this.ticket_id = ticket_id;
	}

	private String ticket_id;

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	private String service_name;

	private String service_id;

	public String getTicket_no() {
		return ticket_no;
	}

	public void setTicket_no(String ticket_no) {
		this.ticket_no = ticket_no;
	}

	private String ticket_no;

	public String getPerson_id() {
		return person_id;
	}

	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}

	private String person_id;

	public String getUse_date() {
		return use_date;
	}

	public void setUse_date(String use_date) {
		this.use_date = use_date;
	}

	private String use_date;

	public String getIs_used() {
		return is_used;
	}

	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}

	private String is_used;

	/**
	 * Despite the name, this copies from the argument into this object: seven fields are
	 * overwritten, while status and status_name keep their values. ticketItem must be non-null;
	 * for example, an item with IS_USED "1" leaves is_used as "1".
	 */
	public void copyToTicketItem(TicketItem ticketItem) {
		this.is_used = ticketItem.getIS_USED();
		this.person_id = ticketItem.getPERSON_ID();
		this.service_id = ticketItem.getSERVICE_ID();
		this.service_name = ticketItem.getSERVICE_NAME();

		this.ticket_id = ticketItem.getTICKET_ID();
		this.ticket_no = ticketItem.getTICKET_NO();
		this.use_date = ticketItem.getUSE_DATE();
	}
}
