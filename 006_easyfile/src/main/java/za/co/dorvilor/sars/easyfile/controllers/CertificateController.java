/*
 * Exposes REST endpoints under /certificate for capturing, amending, cancelling, reviving and
 * reading tax certificates. Each request carries a PAYE reference and a period, which are passed
 * straight to the certificate service. The constructor looks up the certificate and validation
 * services from the OSGi bundle context once per instance. Add and update first run the captured
 * certificate through validateAndSetStatus, which sets its status and returns the message sent
 * back to the caller, and then persist it. Failures in add and update are logged and turned into a
 * 500 with a fixed message, while the other endpoints let exceptions propagate.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.dto.CertificateCancelLogDTO;
import za.co.dorvilor.sars.easyfile.dto.ManualCaptureDTO;
import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;
import za.co.dorvilor.sars.easyfile.interfaces.validation.ValidationInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.CertificateLog;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateAction;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateSource;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.CertificateUtil;
import za.co.dorvilor.sars.easyfile.utils.SourceCodeUtil;
import za.co.dorvilor.sars.easyfile.utils.StringFormatterUtil;

@Path("/certificate")
@Secured
public class CertificateController {

	/**
	 * Both providers are assigned only when the bundle is found; outside an OSGi container they
	 * stay null.
	 */
	private ServiceProvider<CertificateInt> certificateSp;
	private ServiceProvider<ValidationInt> validationSp;

	public CertificateController() {
		if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
			BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class)
					.getBundleContext();
			certificateSp = new ServiceProvider<>(bundleContext, CertificateInt.class);
			validationSp = new ServiceProvider<>(bundleContext, ValidationInt.class);
		}
	}

	@POST
	@Path(value = "/addcertificate")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response add(PPDto<ManualCaptureDTO> dto) {
		try {

			// Validation runs before persisting so that the status it sets on the certificate is
			// saved, and its returned text becomes the response message.
			String response = validateAndSetStatus(dto.getObject(), false);
			// The employee arrives separately in the DTO and is attached to the certificate here
			// so that it is stored with it.
			dto.getObject().getCertificate().setEmployee(dto.getObject().getEmployee());
			dto.getObject().getCertificate().setSource(CertificateSource.MANUAL_CAPTURE);
			List<Certificate> certificateList = new ArrayList<>();
			certificateList.add(dto.getObject().getCertificate());
			// The service takes a list, so the single certificate is wrapped in a one-element
			// list.
			certificateSp.getService().createOrUpdate(dto.getPayeRef(), dto.getPeriod(), certificateList);
			dto.getObject().setMessage(response);
			return Response.ok(dto.getObject()).build();
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity("An error occurred while performing your request, please try again later.").build());
		}
	}

	@PUT
	@Path(value = "/updatecertificate")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response update(PPDto<ManualCaptureDTO> dto) {
		try {
			dto.getObject().getCertificate().setEmployee(dto.getObject().getEmployee());

			String response = validateAndSetStatus(dto.getObject(), true);

			List<Certificate> certificateList = new ArrayList<>();
			// The certificate is flagged as amended before edit, and validateAndSetStatus was
			// given amended=true so the status is chosen accordingly.
			dto.getObject().getCertificate().setAmended(true);
			certificateList.add(dto.getObject().getCertificate());

			certificateSp.getService().edit(dto.getPayeRef(), dto.getPeriod(), certificateList);

			// An id of zero or less skips the reload, and the response then holds the certificate
			// as submitted.
			long id = dto.getObject().getCertificate().getId();
			if(id > 0){
				Certificate updatedCert = certificateSp.getService().getCertificateById(dto.getPayeRef(),dto.getPeriod(),id);
				if(updatedCert!=null){
					// The stored copy is reloaded so the caller sees what was saved, and its
					// source codes are split before it replaces the submitted certificate.
					SourceCodeUtil.splitSourceCodes(Collections.singletonList(
							updatedCert));
					dto.getObject().setCertificate(updatedCert);
				}
			}
			dto.getObject().setMessage(response);
			return Response.ok(dto.getObject()).build();
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity("An error occurred while performing your request, please try again later.").build());
		}
	}

	@PUT
	@Path(value = "/cancelcertificate")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response cancel(PPDto<Certificate> dto) {
		return Response.ok().entity(certificateSp.getService().cancel(dto.getPayeRef(), dto.getPeriod(), dto.getObject())).build();
	}

	@PUT
	@Path(value = "/cancelcertificaterange")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response cancelRange(PPDto<List<CertificateLog>> dto) {
		return Response.ok().entity(certificateSp.getService().cancelRange(dto.getPayeRef(), dto.getPeriod(), dto.getObject())).build();
	}
	
	@POST
	@Path(value = "/certificaterange")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCertificateRange(PPDto<String> dto) {
		// A page size of 1,000,000 with page 1 asks for every not-cancelled certificate in a
		// single page, up to that many.
		int pageSize = 1000000;
		int pageNumber = 1;
		return Response.ok().entity(certificateSp.getService().readNotCancelled(dto.getPayeRef(), dto.getPeriod(), pageSize, pageNumber)).build();
	}
	
	@PUT
	@Path(value = "/reviverange")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response reviveCertificateRange(PPDto<List<CertificateLog>> dto) {
		return Response.ok().entity(certificateSp.getService().reviveRange(dto.getPayeRef(), dto.getPeriod(), dto.getObject())).build();
	}
	
	@POST
	@Path(value = "/certificatelog")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCertificateLog(PPDto<String> dto) {
		return Response.ok().entity(certificateSp.getService().getCertificateLog(dto.getPayeRef(), dto.getPeriod())).build();
	}
	
	@POST
	@Path(value = "/certificatecanceledlog")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCertificateCanceledLog(PPDto<String> dto) {
		List<CertificateLog> logs = certificateSp.getService().getCertificateLog(dto.getPayeRef(), dto.getPeriod());
		// Only CANCELLED and REVIVED entries are kept, and each one costs an extra
		// calculateValueForRange call, so a log with 50 such entries makes 51 service calls in
		// all.
		List<CertificateCancelLogDTO> ranges = logs
				.stream()
				.filter(range -> range.getAction().equals(CertificateAction.CANCELLED) || range.getAction().equals(CertificateAction.REVIVED))
				.map(range -> new CertificateCancelLogDTO(range.getId(), range.getAction().name(), range.getFromCert(), range.getToCert(), range.getDateCancelled(), range.getDateRevived(), range.getCapturedCount(), certificateSp.getService().calculateValueForRange(dto.getPayeRef(), dto.getPeriod(), range)))
				.toList();
		return Response.ok().entity(ranges).build();
	}
	
	@GET
	@Path("/readcertificate/{payeRef}/{period}/{employeeId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response readByEmployeeId(@PathParam("employeeId") long employeeId,
			@PathParam("payeRef") String payeRef, @PathParam("period") String period) {
		// The numeric id is passed as the only element of the string array that read expects.
		return Response.ok().entity(certificateSp.getService().read(payeRef, period, new String[] {Long.toString(employeeId)})).build();
	}
	
	@GET
	@Path("/lastGeneratedCertificateNumber/{payeRef}/{period}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getLastGeneratedCertificateNumber(@PathParam("payeRef") String payeRef,
			@PathParam("period") String period) {
		// Wrapping the number in a map makes the JSON body an object with one field,
		// generatedCertificateNumber, rather than a bare string.
		Map<String, String> certNumber = new HashMap<>();
		certNumber.put("generatedCertificateNumber",
				certificateSp.getService().generateCertificateNumber(payeRef, period));
		return Response.ok().entity(certNumber).build();
	}

	/**
	 * Sends the employer CSV and the certificate CSV, built with the employee CSV and the
	 * employer's transaction year, to the validation service, then branches on the reply text. A
	 * reply containing the test indicator has that prefix stripped and leaves the status
	 * unchanged. A FAIL reply sets INCOMPLETE. PASS_WARN and any other reply let
	 * CertificateUtil.updateStatus set the status from the amended flag. The contains check runs
	 * first, so it takes precedence even over a reply starting with FAIL.
	 */
	private String validateAndSetStatus(ManualCaptureDTO dto, boolean amended) {
		String response = this.validationSp.getService().validateCertificate(dto.getEmployer().toCSVString(),
				dto.getCertificate().toCSVString((dto.getEmployee().toCSVString()), dto.getEmployer().getTransactionYear2030()));
		String textToStrip;
		if(response.contains("PASS_TEST_INDICATOR")){
			textToStrip = "PASS_TEST_INDICATOR~WARNING: for debug VERSION=2023.0.28WARNING: ";
			response = StringFormatterUtil.stripText(response, textToStrip);
		} else if(response.startsWith("FAIL")){
			// The stripped prefix is the certificate number, surname and employee number joined by
			// spaces and ending in " : ", so certificate 12, surname Doe and employee E7 give "12
			// Doe E7 : ".
			textToStrip = dto.getCertificate().getCertificateNumber3010() + " "+ dto.getEmployee().getSurnameOrTradingName3030() +
					" "+ dto.getEmployee().getEmployeeNumber3160() + " : ";
			response = StringFormatterUtil.stripText(response, textToStrip);
			dto.getCertificate().setStatus(CertificateStatusEnum.INCOMPLETE);
		} else if(response.startsWith("PASS_WARN")){
			textToStrip = dto.getCertificate().getCertificateNumber3010() + " "+ dto.getEmployee().getSurnameOrTradingName3030() +
					" "+ dto.getEmployee().getEmployeeNumber3160() + " : ";
			response = StringFormatterUtil.stripText(response, textToStrip);
			CertificateUtil.updateStatus(dto.getCertificate(), amended);
		} else {
			// Any other reply is replaced by the plain text Success.
			response = "Success";
			CertificateUtil.updateStatus(dto.getCertificate(), amended);
		}

		return response;
	}
}
