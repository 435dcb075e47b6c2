/*
 * Builds the labelled rows of a PAYE reconciliation view as six fixed-size arrays of ItemDto. The
 * constructor creates every ItemDto and gives each one its row label, so a fresh instance has no
 * null slots. Only the label is set here; any other ItemDto values come from code that fills the
 * rows later. Getters hand out the live arrays, so callers can update rows in place, and setters
 * replace a whole array, labels included.
 */
package za.co.dorvilor.sars.easyfile.dto;

public class PAYEDto {
	
	/**
	 * Fills the three-slot groups, the two-slot certificatesReceived group and the nine-slot
	 * summary, then labels each slot. Writing past those sizes would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public PAYEDto (){
		emp201Returns[0]=new ItemDto();
		emp201Returns[1]=new ItemDto();
		emp201Returns[2]=new ItemDto();
		
		certificates[0]= new ItemDto();
		certificates[1]= new ItemDto();
		certificates[2]= new ItemDto();
		
		emp201501Liabilities[0]= new ItemDto();
		emp201501Liabilities[1]= new ItemDto();
		emp201501Liabilities[2]= new ItemDto();
		
		certificatesPayments[0]= new ItemDto();
		certificatesPayments[1]= new ItemDto();
		certificatesPayments[2]= new ItemDto();
		
		certificatesReceived[0]= new ItemDto();
		certificatesReceived[1]= new ItemDto();
		
		summaryOfRecons[0]= new ItemDto();
		summaryOfRecons[1]= new ItemDto();
		summaryOfRecons[2]= new ItemDto();
		summaryOfRecons[3]= new ItemDto();
		summaryOfRecons[4]= new ItemDto();
		summaryOfRecons[5]= new ItemDto();
		summaryOfRecons[6]= new ItemDto();
		summaryOfRecons[7]= new ItemDto();
		summaryOfRecons[8]= new ItemDto();

		// Shared label for the last row of the four three-slot comparison groups; the two-slot
		// certificatesReceived group has no difference row.
		String difference = "Difference";
		emp201Returns[0].setItem("EMP201 Liabilities");
		emp201Returns[1].setItem("Payments Allocated");
		emp201Returns[2].setItem(difference);

		certificates[0].setItem("EMP501 Certificate Value");
		certificates[1].setItem("Certificates received by SARS");
		certificates[2].setItem(difference);

		emp201501Liabilities[0].setItem("EMP201 Liabilities");
		emp201501Liabilities[1].setItem("EMP501 Liabilities");
		emp201501Liabilities[2].setItem(difference);

		certificatesPayments[0].setItem("Certificates received by SARS");
		certificatesPayments[1].setItem("Payments Allocated");
		certificatesPayments[2].setItem(difference);

		certificatesReceived[0].setItem("Active Certificates received by SARS");
		certificatesReceived[1].setItem("Active Certificate Values");

		summaryOfRecons[0].setItem("Total EMP201 Liabilities");
		summaryOfRecons[1].setItem("Additional EMP501 Liabilities");
		summaryOfRecons[2].setItem("Certificate Adjustments");
		summaryOfRecons[3].setItem("Add.Penalties, Interest & Add.Tax");
		summaryOfRecons[4].setItem("Total Liabilities");
		summaryOfRecons[5].setItem("Less Payments Allocated to Taxes");
		summaryOfRecons[6].setItem("Less Payments Allocated to other Liabilities");
		summaryOfRecons[7].setItem("Total Amount Due");
		summaryOfRecons[8].setItem("Unallocated Payments");
	}
	
	/**
	 * Field initializers run before the constructor body whatever their place in the source, so
	 * these arrays already exist when the constructor fills them. Sizes are 3, 3, 3, 3, 9 and 2.
	 */
	private ItemDto emp201Returns[]=new ItemDto[3];
	private ItemDto certificates[]=new ItemDto[3];
	private ItemDto emp201501Liabilities[]=new ItemDto[3];
	private ItemDto certificatesPayments[]=new ItemDto[3];
	private ItemDto summaryOfRecons[]=new ItemDto[9];
	private ItemDto certificatesReceived[]=new ItemDto[2];
	
	public ItemDto[] getEmp201Returns() {
		return emp201Returns;
	}

	/**
	 * Swaps in the caller's array as is, so the labels set by the constructor are lost, and a
	 * shorter or null array goes unchecked.
	 */
	public void setEmp201Returns(ItemDto[] emp201Returns) {
		this.emp201Returns = emp201Returns;
	}

	public ItemDto[] getCertificates() {
		return certificates;
	}

	public void setCertificates(ItemDto[] certificates) {
		this.certificates = certificates;
	}

	public ItemDto[] getEmp201501Liabilities() {
		return emp201501Liabilities;
	}

	public void setEmp201501Liabilities(ItemDto[] emp201501Liabilities) {
		this.emp201501Liabilities = emp201501Liabilities;
	}

	public ItemDto[] getCertificatesPayments() {
		return certificatesPayments;
	}

	public void setCertificatesPayments(ItemDto[] certificatesPayments) {
		this.certificatesPayments = certificatesPayments;
	}

	public ItemDto[] getSummaryOfRecons() {
		return summaryOfRecons;
	}

	public void setSummaryOfRecons(ItemDto[] summaryOfRecons) {
		this.summaryOfRecons = summaryOfRecons;
	}

	public ItemDto[] getCertificatesReceived() {
		return certificatesReceived;
	}

	public void setCertificatesReceived(ItemDto[] certificatesReceived) {
		this.certificatesReceived = certificatesReceived;
	}

}
