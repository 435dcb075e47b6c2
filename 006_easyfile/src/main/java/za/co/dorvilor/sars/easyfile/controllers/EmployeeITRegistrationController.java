/*
 * Exposes two secured JAX-RS endpoints under employee/it: one submits employee income tax
 * registrations to a remote ITRegistrationService, and the other later pulls back their outcomes.
 * A registration call loads each requested employee and exchanges the caller's Authorization
 * header for a remote token. It then either validates and sends one employee synchronously, or
 * queues many in batches of up to 100 and records them as PENDING. Both paths store the outcome
 * through employeeVerificationStatus, which updates the employee and creates or edits the matching
 * Registration record. The sync endpoint gathers pending registrations for a PAYE reference and
 * asks the remote service for updates by ID or passport number. It interprets each reply with
 * handleResponse, saves the new statuses and files a notification. Store and cache access goes
 * through ServiceProvider fields that the constructor builds from the OSGi bundle context.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import com.google.gson.Gson;

import java.net.http.HttpConnectTimeoutException;
import java.time.Year;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.dto.GenericRequestDTO;
import za.co.dorvilor.sars.easyfile.dto.ParamDTO;
import za.co.dorvilor.sars.easyfile.employee.it.registration.EmployeeITRegistrationDTO;
import za.co.dorvilor.sars.easyfile.employee.it.registration.EmployeeITRegistrationResponseDTO;
import za.co.dorvilor.sars.easyfile.employee.it.registration.EmployeeToRegistrationMapper;
import za.co.dorvilor.sars.easyfile.employee.it.registration.ITObject;
import za.co.dorvilor.sars.easyfile.employee.it.registration.ITRegistrationBundleResponseBean;
import za.co.dorvilor.sars.easyfile.employee.it.registration.ITRegistrationRequestBean;
import za.co.dorvilor.sars.easyfile.employee.it.registration.ITRegistrationResponseBean;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.itreg.IncomeTaxRegistrationInt;
import za.co.dorvilor.sars.easyfile.interfaces.notificationcentre.NotificationCentreSyncInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Registration;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.SendHttp;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;
import za.co.dorvilor.sars.easyfile.utils.XmlUtil;

@Path("employee/it")
@Secured
public class EmployeeITRegistrationController {


    /**
     * XPath expressions that handleResponse applies to a reply's xmlData through
     * XmlUtil.extractValue; the DuplicateTaxpayer paths are read only when the verify indicator is
     * "D".
     */
    public static String DUPLICATE_TAX_REF_NO = "//DuplicateTaxpayer/TaxRefNo";

    public static String DUPLICATE_DEACTIVATION_REASON_CODE = "//DuplicateTaxpayer/DeactivationReasonCode";

    public static String DUPLICATE_ESTATE_REASON_CODE = "//DuplicateTaxpayer/EstateReasonCode";

    /**
     * XPath of the one-letter indicator whose trimmed value selects the branch taken in
     * handleResponse.
     */
    public static String VERIFY_REGISTER_IND = "//VerifyRegisterInd";

    /**
     * Ten-zero tax reference: handleResponse assigns it when a duplicate carries one of the listed
     * reason codes, and sync never copies a tax reference equal to it onto the employee or
     * registration.
     */
    public static String ZEROES = "0000000000";

    /**
     * Service handles assigned only in the constructor, and only when the bundle holding
     * SubmissionChannelActivator is found; otherwise they stay null.
     */
    private ServiceProvider<EmployeeInt> employeeSP;

    private ServiceProvider<EmployerInt> employerSP;

    private ServiceProvider<IncomeTaxRegistrationInt> incomeTaxRegistrationSP;

    private ServiceProvider<NotificationCentreSyncInt> notificationCentreSP;

    private ServiceProvider<EasyFileCache> easyFileSP;

    /**
     * Registration type codes passed to setRegTypeID when a new Registration is created:
     * SINGLE_IT_REG from singleRequest, BUNDLE_IT_REG from bundleRequest.
     */
    private static int SINGLE_IT_REG = 1;

    private static int BUNDLE_IT_REG = 2;

    public EmployeeITRegistrationController() {
        // FrameworkUtil.getBundle returns null when the class was not loaded by an OSGi bundle; in
        // that case none of the service provider fields are assigned.
        if(FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            employeeSP = new ServiceProvider<>(bundleContext, EmployeeInt.class);
            employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
            incomeTaxRegistrationSP = new ServiceProvider<>(bundleContext, IncomeTaxRegistrationInt.class);
            notificationCentreSP = new ServiceProvider<>(bundleContext, NotificationCentreSyncInt.class);
            easyFileSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
        }
    }

    /**
     * Reads employee ids, PAYE reference and period from the body and answers with a status and
     * message list; failures inside the try block still return HTTP 200, with status FAILED in the
     * entity.
     */
    @POST
    @Path("registration")
    @Produces("application/json")
    @Consumes("application/json")
    public Response itRegistration(EmployeeITRegistrationDTO dto, @HeaderParam("Authorization") String jwtToken) {

        // Each id is looked up with a filter map {"id": id}, and the first match is taken. This
        // runs before the try block, so an id with no match (get(0) on an empty list) throws out
        // of the method rather than becoming a FAILED response.
        List<Employee> employees = dto.getEmployeeIds().stream().map(e -> {
            Map<String, Object> map = new HashMap<>();
            map.put("id", e);
            return employeeSP.getService().read(dto.getPayeRef(), dto.getPeriod(), map).get(0);
        }).toList();

        try {

            // The incoming Authorization header is swapped for a remote token, and that token is
            // passed to every outbound SendHttp call made below.
            String remoteJwtToken =easyFileSP.getService().getRemoteJwtToken(jwtToken);

            EmployeeITRegistrationResponseDTO employeeITRegistrationResponseDTO  = null;

            // Two or more employees take the batched path; exactly one takes the single path. An
            // empty id list reaches employees.get(0), which throws inside the try and is reported
            // as FAILED.
            if (employees.size() > 1)
                employeeITRegistrationResponseDTO = bundleRequest(employees, dto.getPayeRef(), dto.getPeriod(), remoteJwtToken);
            else
                employeeITRegistrationResponseDTO = singleRequest(employees.get(0), dto.getPayeRef(), dto.getPeriod(), remoteJwtToken);

            return Response.ok().entity(employeeITRegistrationResponseDTO).build();
        } catch (Exception exa) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, exa.getMessage(), exa);
            EmployeeITRegistrationResponseDTO failed = new EmployeeITRegistrationResponseDTO("FAILED");
            failed.getMessages().add("There was an error during the IT Registration request. Please try again later");
            return Response.ok().entity(failed).build();
        }

    }

    /**
     * Runs sync for the PAYE reference in the path and returns, as syncCount, how many
     * registrations received a new status.
     */
    @GET
    @Path("registration/sync/{PAYEReferenceNumber}")
    @Produces("application/json")
    @Consumes("application/json")
    public Response syncITRegistration(@PathParam("PAYEReferenceNumber") String payeReferenceNumber,
                                       @HeaderParam("Authorization") String jwtToken){
        try {
            info("syncItRegistration -- >>>> ");
            String remoteJwtToken =easyFileSP.getService().getRemoteJwtToken(jwtToken);
            int count = sync(payeReferenceNumber, remoteJwtToken);
            EmployeeITRegistrationResponseDTO dto = new EmployeeITRegistrationResponseDTO("SUCCESS");
            dto.setSyncCount(count);
            return Response.ok().entity(dto).build();
        } catch (Exception exa) {
            // Errors here go to standard error through printStackTrace, not to the logger used by
            // itRegistration.
            exa.printStackTrace();
            EmployeeITRegistrationResponseDTO failed = new EmployeeITRegistrationResponseDTO("FAILED");
            failed.getMessages().add("There was an error during the IT Registration sync request. Please try again later");
            return Response.ok().entity(failed).build();
        }

    }

    /**
     * Validates one employee, sends one registration and maps the reply onto the DTO. Every
     * validation message is collected before returning, so the client sees all missing fields at
     * once. If any message was added, the method returns FAILED without contacting the remote
     * service or writing any record.
     */
    public EmployeeITRegistrationResponseDTO singleRequest(Employee employee, String payRefNo, String period,
                                                           String remoteJwtToken) {

        EmployeeITRegistrationResponseDTO employeeITRegistrationResponseDTO  = new EmployeeITRegistrationResponseDTO("SUCCESS");

        if ((employee.getIdentityNumber3060() == null || employee.getIdentityNumber3060().equals(""))
                && (employee.getPassportNumber3070() == null || employee.getPassportNumber3070().equals("")))
            employeeITRegistrationResponseDTO.getMessages().add("ID Number or passport number of individual must be specified before attempting IT Reg");

        // Only the length is checked: an eight-character date of birth passes, while a
        // ten-character value with separators fails; the characters themselves are not validated.
        if (employee.getDateOfBirth3080() == null || employee.getDateOfBirth3080().equals("") || employee.getDateOfBirth3080().length() != 8)
            employeeITRegistrationResponseDTO.getMessages().add("Date of birth invalid.");

        // The employer is found by the request's PAYE reference and mapped together with the
        // employee; the postal checks below read the mapped bean, not the employee.
        Employer employer = employerSP.getService().getByPayeRef(payRefNo);
        ITRegistrationRequestBean itRegistrationRequestBean = EmployeeToRegistrationMapper.mapDto(employee, employer);

        // When the postal address has no postal code, one must come from the residential address
        // if the postal address is marked same as above, otherwise from its street address bean. A
        // missing street address bean also counts as no code.
        if (StringUtils.isBlank(itRegistrationRequestBean.getPostalAddress().getPostalCode())) {
            if (itRegistrationRequestBean.getPostalAddress().isSameAsAbove()) {
                if (StringUtils.isBlank(itRegistrationRequestBean.getResidentialAddress().getPostalCode()))
                    employeeITRegistrationResponseDTO.getMessages().add("Postal code must be specified before attempting IT Reg");
            } else if (itRegistrationRequestBean.getPostalAddress().getStreetAddressBean() != null) {
                if (StringUtils.isBlank(itRegistrationRequestBean.getPostalAddress().getStreetAddressBean().getPostalCode()))
                    employeeITRegistrationResponseDTO.getMessages().add("Postal code must be specified before attempting IT Reg");
            } else {
                employeeITRegistrationResponseDTO.getMessages().add("Postal code must be specified before attempting IT Reg");
            }
        }

        if (!employeeITRegistrationResponseDTO.getMessages().isEmpty()) {
            employeeITRegistrationResponseDTO.setStatus("FAILED");
            return employeeITRegistrationResponseDTO;
        }

        try {
            // Only the first response bean of the reply is used; a null reply or an empty bean
            // list takes the pending branch below.
            ITRegistrationBundleResponseBean itRegistrationBundleResponseBean = sendSingleRequest(itRegistrationRequestBean, remoteJwtToken);

            if (itRegistrationBundleResponseBean != null && itRegistrationBundleResponseBean.getRegistrationResponseBeans() != null
                    && !itRegistrationBundleResponseBean.getRegistrationResponseBeans().isEmpty()) {
                ITRegistrationResponseBean responseBean = itRegistrationBundleResponseBean.getRegistrationResponseBeans().get(0);

                // handleResponse fills status, messages and registration status. A record is
                // written only when it set a registration status; an error reply or an
                // unrecognised indicator leaves that null, so nothing is stored.
                handleResponse(responseBean, employeeITRegistrationResponseDTO);
                System.out.println(employeeITRegistrationResponseDTO.getStatus());

                if (employeeITRegistrationResponseDTO.getRegistrationStatus() != null)
                    employeeVerificationStatus(employee, responseBean, SINGLE_IT_REG, employeeITRegistrationResponseDTO.getRegistrationStatus(),
                            employeeITRegistrationResponseDTO.getTaxReferenceNumber(), employer, period);
            } else {
                // With no usable reply, the user gets the deferred-processing message and the
                // employee and registration are stored as PENDING with no tax reference.
                delayedResponse(employeeITRegistrationResponseDTO);
                employeeVerificationStatus(employee, null, SINGLE_IT_REG, getStatus(-1), null, employer, period);
            }
        }
        catch (HttpConnectTimeoutException exa) {
            // A connect timeout is handled exactly like an empty reply. Other runtime exceptions
            // from the send propagate to itRegistration, which reports FAILED.
            delayedResponse(employeeITRegistrationResponseDTO);
            employeeVerificationStatus(employee, null, SINGLE_IT_REG, getStatus(-1), null, employer, period);
        }

        return employeeITRegistrationResponseDTO;
    }

    /**
     * Writes the text both to standard output and to the class logger at INFO.
     */
    private void info(String log) {
        System.out.println(log);
        Logger.getLogger(EmployeeITRegistrationController.class.getName()).info(log);
    }

    /**
     * Persists an outcome. The employee gets the status, and gets the tax reference only when that
     * is not blank. The Registration is looked up by the employer's PAYE reference plus the
     * employee's ID and passport numbers. The employee is saved last in both the edit and create
     * branches.
     */
    private void employeeVerificationStatus(Employee employee, ITRegistrationResponseBean responseBean, int type,
                                            String status, String taxReferenceNumber, Employer employer, String period) {
        employee.setStatus(status);
        if(StringUtils.isNotBlank(taxReferenceNumber))
            employee.setIncomeTaxReferenceNumber3100(taxReferenceNumber);
        info("CREATE REG");
        Registration registration = incomeTaxRegistrationSP.getService().read(employer.getPayeReferenceNumber2020(), employee.getIdentityNumber3060(), employee.getPassportNumber3070());

        if(registration != null) {
            info("REG FOUND " + registration.getUuid());
            // Certificate number and reply id are copied only when a reply bean exists; pending
            // records written without a reply keep their earlier values.
            if(responseBean != null) {
                registration.setCertificateNumber(responseBean.getCertificateNo());
                registration.setRegResId(responseBean.getId());
            }
            registration.setStatus(status);
            // Unlike the employee, the existing registration takes the tax reference as given, so
            // a null here overwrites any stored value.
            registration.setTaxReferenceNumber(taxReferenceNumber);
            incomeTaxRegistrationSP.getService().edit(employer.getPayeReferenceNumber2020(), registration);
        } else {
            info("NO REG FOUND");
            // No existing registration: a new record is built from employee and employer fields,
            // tagged with the registration type and period, and linked by employee id and employer
            // uuid.
            registration = new Registration();
            registration.setPayeRef(employer.getPayeReferenceNumber2020());
            registration.setEmployerName(employer.getTradingOrOtherName2010());
            if(responseBean != null) {
                registration.setCertificateNumber(responseBean.getCertificateNo());
                registration.setRegResId(responseBean.getId());
            }
            registration.setEmpSurname(employee.getSurnameOrTradingName3030());
            registration.setEmpFirstName(employee.getFirstTwoNames3040());
            registration.setIdNo(employee.getIdentityNumber3060());
            registration.setInitials(employee.getInitials3050());
            registration.setPassportNumber(employee.getPassportNumber3070());
            registration.setCountryOfIssue(employee.getCountryOfIssue3075());
            registration.setDateOfBirth(employee.getDateOfBirth3080());
            registration.setEmployeeNumber(employee.getEmployeeNumber3160());
            registration.setStatus(status);
            registration.setTaxReferenceNumber(taxReferenceNumber);
            registration.setEmployeeID(employee.getId());
            registration.setRegTypeID(type);
            registration.setPeriod(period);
            registration.setCompID(employer.getUuid());
            info("SAVE REG FOUND");
            incomeTaxRegistrationSP.getService().create(registration.getPayeRef(), registration);
        }
        employeeSP.getService().edit(employer.getPayeReferenceNumber2020(), period, employee);
    }

    /**
     * Checks each employee. Those with neither ID nor passport number, or with a date of birth not
     * exactly eight characters long, are listed by name and employee number. The rest are mapped,
     * stored as PENDING under BUNDLE_IT_REG and queued. Bundle replies are not read here; their
     * outcomes arrive only through sync.
     */
    public EmployeeITRegistrationResponseDTO bundleRequest(List<Employee> employees, String payRefNo, String period,
                                                           String remoteJwtToken) throws Exception {
        info("Bundle Request");
        EmployeeITRegistrationResponseDTO employeeITRegistrationResponseDTO  = new EmployeeITRegistrationResponseDTO("SUCCESS");
        List<ITRegistrationRequestBean> requestBeans = new ArrayList<>();
        Employer employer = employerSP.getService().getByPayeRef(payRefNo);
        for (Employee employee : employees) {
            String message =  employee.getFirstTwoNames3040() + " " + employee.getSurnameOrTradingName3030() + " (Employee Num: " + employee.getEmployeeNumber3160() + ")";
            if ((employee.getIdentityNumber3060() == null || employee.getIdentityNumber3060().equals(""))
                    && (employee.getPassportNumber3070() == null || employee.getPassportNumber3070().equals(""))) {

                employeeITRegistrationResponseDTO.getMessages().add(message);

            }
            else if (employee.getDateOfBirth3080() == null || employee.getDateOfBirth3080().equals("") || employee.getDateOfBirth3080().length() != 8) {

                employeeITRegistrationResponseDTO.getMessages().add(message);

            }
            else {
                requestBeans.add(EmployeeToRegistrationMapper.mapDto(employee, employer));
                // The PENDING record is written before its batch is sent, so if a send throws,
                // employees already processed stay PENDING even though their batch may not have
                // gone out.
                employeeVerificationStatus(employee, null, BUNDLE_IT_REG, getStatus(-1), null, employer, period);
                // Requests are sent in batches of 100
                if (requestBeans.size() == 100) {
                    // For example, 250 valid employees send batches at the 100th and 200th, and
                    // the last 50 go out after the loop. The list is turned into JSON inside
                    // sendBundleRequest before clear() reuses it.
                    sendBundleRequest(requestBeans, remoteJwtToken);
                    requestBeans.clear();
                }
            }
        }



        if(!requestBeans.isEmpty()) {
            info("Bundle Request " + requestBeans.size());
            sendBundleRequest(requestBeans, remoteJwtToken);
        }

        // One skipped employee marks the whole response FAILED, even though valid employees were
        // already sent. The explanatory header is inserted at index 0, above the names; otherwise
        // the deferred-processing message is returned.
        if (!employeeITRegistrationResponseDTO.getMessages().isEmpty()) {
            employeeITRegistrationResponseDTO.setStatus("FAILED");
            employeeITRegistrationResponseDTO.getMessages().add(0,"The following employees could not be registered due to the fact that they do not have a valid ID or passport number or Date of Birth:");
        } else {
            delayedResponse(employeeITRegistrationResponseDTO);
        }

        return employeeITRegistrationResponseDTO;
    }

    /**
     * Serialises the batch with Gson into a ParamDTO inside a GenericRequestDTO addressed to
     * registerBundledIndividuals; the parsed reply is discarded, so only exceptions reach the
     * caller.
     */
    public void sendBundleRequest(List<ITRegistrationRequestBean> requestBeans, String remoteJwtToken) throws Exception {

        ParamDTO param = new ParamDTO();
        param.setType("java.util.List<za.co.interfile.ita.bean.ITRegistrationRequestBean>");

        String objectJson = new Gson().toJson(requestBeans);
        // The full request JSON, including employee personal fields, is logged at FINE level.
        Logger.getLogger(getClass().getPackage().getName()).fine("** JSON ** " + objectJson);

        param.setObjectJson(objectJson);

        GenericRequestDTO genReqDto = new GenericRequestDTO();
        genReqDto.setService("ITRegistrationService");
        genReqDto.setMethod("registerBundledIndividuals");
        genReqDto.setParam(new ArrayList<>());
        genReqDto.getParam().add(param);

        String jsonBody = genReqDto.toJSON();
        SendHttp<ITRegistrationBundleResponseBean> sender = new SendHttp<>();
        info("About to send bundle request");
        sender.sendRequest(jsonBody, ITRegistrationBundleResponseBean.class, remoteJwtToken);
        info("Sent bundle request");
    }

    /**
     * Builds the same envelope as sendBundleRequest but for one bean and the itRegisterIndividual
     * method. It uses the sendRequest overload with the extra argument 300, and types the reply as
     * a bundle response whose first element singleRequest reads.
     */
    public ITRegistrationBundleResponseBean sendSingleRequest(ITRegistrationRequestBean itRegistrationRequestBean,
                                                              String remoteJwtToken) throws HttpConnectTimeoutException {

        ParamDTO param = new ParamDTO();
        param.setType("za.co.interfile.ita.bean.ITRegistrationRequestBean");

        String objectJson = new Gson().toJson(itRegistrationRequestBean);
        Logger.getLogger(getClass().getPackage().getName()).fine("** JSON ** " + objectJson);

        param.setObjectJson(objectJson);

        GenericRequestDTO genReqDto = new GenericRequestDTO();
        genReqDto.setService("ITRegistrationService");
        genReqDto.setMethod("itRegisterIndividual");
        genReqDto.setParam(new ArrayList<>());
        genReqDto.getParam().add(param);

        String jsonBody = genReqDto.toJSON();
        SendHttp<ITRegistrationBundleResponseBean> sender = new SendHttp<>();

        return sender.sendRequest(jsonBody, ITRegistrationBundleResponseBean.class, 300, remoteJwtToken);
    }

    /**
     * Appends fixed lines after any existing messages; the empty strings appear as blank lines in
     * the client's list.
     */
    public void delayedResponse(EmployeeITRegistrationResponseDTO responseDTO) {
        responseDTO.getMessages().add("Thank you for submitting your registration applications.");
        responseDTO.getMessages().add("");
        responseDTO.getMessages().add("");
        responseDTO.getMessages().add("Please Note:");
        responseDTO.getMessages().add("");
        responseDTO.getMessages().add("");
        responseDTO.getMessages().add("This registration application is not immediately available, it is awaiting SARS verification and it will be made available by selecting 'Synchronise Application' from the menu after 24 hours.");
    }

    /**
     * Maps one reply onto the DTO. Error text takes precedence; then the indicator in xmlData
     * decides; a reply with neither counts as registered with the reply's tax reference. Each
     * branch sets regInd and the registration status from the same number through getStatus, so
     * the two always agree.
     */
    public void handleResponse(ITRegistrationResponseBean responseBean, EmployeeITRegistrationResponseDTO responseDTO) {
        if (responseBean.getError() != null) {
            responseDTO.setStatus("FAILED");
            responseDTO.getMessages().add(responseBean.getError());
        } else if (responseBean.getXmlData() != null) {
            // Only the trimmed indicators "D", "V", "N", "R" and "M" are handled. Any other value
            // leaves the registration status null, which singleRequest and sync treat as no
            // outcome.
            String verifyRegisteredIn = XmlUtil.extractValue(responseBean.getXmlData(), VERIFY_REGISTER_IND);
            info("VERIFY IND = " + verifyRegisteredIn);
            if(verifyRegisteredIn.trim().equals("D")){
                // Duplicate: it starts as EXISTING TAXPAYER with the duplicate's tax reference.
                // String.matches is anchored, so only whole codes 04, 05 or 13 (deactivation) or
                // 01 to 03 (estate) switch it to status 3 with a ZEROES reference. A ZEROES
                // reference without such a code stays EXISTING TAXPAYER but gets no message.
                String taxRefNo = XmlUtil.extractValue(responseBean.getXmlData(), DUPLICATE_TAX_REF_NO);
                responseDTO.setTaxReferenceNumber(taxRefNo);
                responseDTO.setRegInd(1);
                responseDTO.setRegistrationStatus(getStatus(1));
                String deactivationReason = XmlUtil.extractValue(responseBean.getXmlData(), DUPLICATE_DEACTIVATION_REASON_CODE);
                String estateReason = XmlUtil.extractValue(responseBean.getXmlData(), DUPLICATE_ESTATE_REASON_CODE);
                info("REASONS --> "+ deactivationReason + " " + estateReason);
                if((deactivationReason != null && deactivationReason.matches("04|05|13"))
                        || (estateReason != null && estateReason.matches("01|02|03"))){
                    responseDTO.getMessages().add("The information SARS has on file does not match the information that has been submitted. Please contact your nearest SARS Office or the SARS Contact Centre.");
                    responseDTO.setRegistrationStatus(getStatus(3));
                    responseDTO.setRegInd(3);
                    responseDTO.setTaxReferenceNumber(ZEROES);
                } else if(!ZEROES.equals(taxRefNo)) {
                    responseDTO.setRegistrationStatus(getStatus(1));
                    responseDTO.setRegInd(1);
                    responseDTO.getMessages().add("The Taxpayer is already registered with SARS");
                    responseDTO.getMessages().add("with Tax Number: " + taxRefNo);
                }
            } else if(verifyRegisteredIn.trim().equals("V")){
                responseDTO.getMessages().add("Taxpayer verification completed");
                responseDTO.getMessages().add("Please contact the individual concerned to obtain his/her tax reference number.");
                responseDTO.getMessages().add("NOTE: Should the individual be unsure of his/her tax reference number, this individual would need to contact SARS for assistance. ");
                responseDTO.setRegInd(1);
                responseDTO.setRegistrationStatus(getStatus(1));
            } else if(verifyRegisteredIn.trim().equals("N")){
                // Every Description element in the XML becomes a message, and setMessages replaces
                // rather than appends; the fixed text is used only when none are found.
                List<String> messages = XmlUtil.extractValues(responseBean.getXmlData(), "//Description");
                if(messages.isEmpty())
                    messages.add("Taxpayer not verified, could not be found. ");
                responseDTO.setMessages(messages);
                responseDTO.setRegInd(-1);
                responseDTO.setRegistrationStatus(getStatus(-1));
            } else if(verifyRegisteredIn.trim().equals("R")){
                responseDTO.getMessages().add("Taxpayer registered successfully. ");
                // The tax reference for this branch comes from the reply bean's field, not from
                // the XML.
                responseDTO.getMessages().add("Tax Reference Number is "+ responseBean.getTaxRefNo());
                responseDTO.setTaxReferenceNumber(responseBean.getTaxRefNo());
                responseDTO.setRegInd(0);
                responseDTO.setRegistrationStatus(getStatus(0));
            } else if(verifyRegisteredIn.trim().equals("M")){
                // Status 2 maps to "UNABLE TO REGISTER - EMPLOYEE MUST CONTACT SARS".
                responseDTO.getMessages().add("The information SARS has on file does not match the information that has been submitted. Please contact your nearest SARS Office or the SARS Contact Centre.");
                responseDTO.setRegistrationStatus(getStatus(2));
                responseDTO.setRegInd(2);
            }
        } else {
            // No error and no XML: treated as a direct registration, using the reply bean's tax
            // reference.
            responseDTO.getMessages().add("Taxpayer registered. ");
            responseDTO.getMessages().add("Tax Reference Number is "+ responseBean.getTaxRefNo());
            responseDTO.setRegInd(0);
            responseDTO.setRegistrationStatus(getStatus(0));
            responseDTO.setTaxReferenceNumber(responseBean.getTaxRefNo());
        }
    }

    /**
     * Maps a status indicator to the text stored on employees and registrations; any value outside
     * -1 to 4 yields "NOT VERIFIED".
     */
    protected String getStatus(int statusInd) {
        return switch (statusInd){
            case -1 -> "PENDING";
            case 0  -> "REGISTERED";
            case 1  -> "EXISTING TAXPAYER";
            case 2  -> "UNABLE TO REGISTER - EMPLOYEE MUST CONTACT SARS";
            case 3  -> "INSUFFICIENT INFORMATION";
            case 4  -> "NON-INDIVIDUAL";
            default -> "NOT VERIFIED";
        };
    }

    /**
     * Collects the pending registrations for the PAYE reference and sends their ID or passport
     * numbers in one fetchRegistrationUpdates call. It then applies each reply and returns how
     * many registrations got a status; the result is 0 with no remote call when nothing is pending
     * or identifiable.
     */
    public Integer sync(String payeRefNumber, String remoteJwtToken) throws Exception {
        List<Registration> pendingRegistrations = incomeTaxRegistrationSP.getService().readPendingRegistrations(payeRefNumber);
        if (pendingRegistrations.isEmpty())
            return 0;
        List<String> pendingIDs = new ArrayList<>();
        for(Registration pendingRegistration: pendingRegistrations) {
            Logger.getLogger(EmployeeITRegistrationController.class.getName()).fine( pendingRegistration.getIdNo() + " --- " + pendingRegistration.getPassportNumber());
            // ID number is preferred over passport number; a registration with neither is not
            // sent, so it cannot be updated here.
            if(StringUtils.isNotBlank(pendingRegistration.getIdNo()))
                pendingIDs.add(pendingRegistration.getIdNo());
            else if(StringUtils.isNotBlank(pendingRegistration.getPassportNumber()))
                pendingIDs.add(pendingRegistration.getPassportNumber());
        }

        if(pendingIDs.isEmpty())
            return 0;
        SendHttp<ITObject> sender = new SendHttp<>();

        String jsonBody = generateRequest("fetchRegistrationUpdates", "java.util.List", new Gson().toJson(pendingIDs));

        ITObject itObject = sender.sendRequest(jsonBody, ITObject.class, remoteJwtToken);

        // A non-blank error aborts the whole sync before any record changes, and the endpoint
        // reports FAILED.
        if (StringUtils.isNotBlank(itObject.getError()))
            throw new RuntimeException(itObject.getError());

        int count = 0;

        // Each reply is matched back through its idNo, which may equal either an ID or a passport
        // number; replies with no pending match are skipped.
        for(ITRegistrationResponseBean itRegistrationResponseBean: itObject.getRegistrations()) {
            Registration registration = getRegistration(pendingRegistrations, payeRefNumber, itRegistrationResponseBean.getIdNo());
            if(registration == null) {
                Logger.getLogger(EmployeeITRegistrationController.class.getName()).fine("Processing -->" + itRegistrationResponseBean.getIdNo() + " -- " + itRegistrationResponseBean.getTaxRefNo() + " --> NOT FOUND");
                continue;
            }

            Logger.getLogger(EmployeeITRegistrationController.class.getName()).fine("Processing -->" + itRegistrationResponseBean.getIdNo() + " -- " + itRegistrationResponseBean.getTaxRefNo());

            Map<String, Object> map = new HashMap<>();
            map.put("id", registration.getEmployeeID());
            // The employee is read by the stored registration's PAYE reference, period and
            // employee id, not by the filter map built just above.
            Employee employee = employeeSP.getService().read(registration.getPayeRef(), registration.getPeriod(), registration.getEmployeeID());
            EmployeeITRegistrationResponseDTO responseDTO = new EmployeeITRegistrationResponseDTO();
            handleResponse(itRegistrationResponseBean, responseDTO);
            Logger.getLogger(EmployeeITRegistrationController.class.getName()).fine("Processing -->" + itRegistrationResponseBean.getIdNo() + " -- " + responseDTO.getStatus() + " -- " + responseDTO.getRegistrationStatus());
            // Only replies that yield a registration status are counted and saved; for example, an
            // error reply sets FAILED but no registration status, so the record stays as it was.
            if (responseDTO.getRegistrationStatus() == null) {
                continue;
            }
            count+=1;
            registration.setStatus(responseDTO.getRegistrationStatus());
            registration.setCertificateNumber(itRegistrationResponseBean.getCertificateNo());
            employee.setStatus(responseDTO.getRegistrationStatus());
            // The certificate number is always copied. The tax reference and reply id are copied
            // only when the mapped reference is not ZEROES, so an insufficient-information result
            // keeps any reference already stored.
            if(!StringUtils.equals(responseDTO.getTaxReferenceNumber(), ZEROES)){
                employee.setIncomeTaxReferenceNumber3100(responseDTO.getTaxReferenceNumber());
                registration.setTaxReferenceNumber(responseDTO.getTaxReferenceNumber());
                registration.setRegResId(itRegistrationResponseBean.getId());
            }

            incomeTaxRegistrationSP.getService().edit(payeRefNumber, registration);
            employeeSP.getService().edit(payeRefNumber, registration.getPeriod(), employee);

            // The employee and registration are saved before the notice is filed.
            saveNotice(responseDTO, registration);
        }
        return count;
    }


    /**
     * Linear scan that returns the first pending registration whose ID or passport number equals
     * the given value.
     */
    private Registration getRegistration(List<Registration> pendingRegistrations, String payeRefNumber, String idNo) {
        for(Registration pendingRegistration : pendingRegistrations) {
            if((StringUtils.equals(pendingRegistration.getIdNo(), idNo)) || StringUtils.equals(pendingRegistration.getPassportNumber(), idNo))
            return pendingRegistration;
        }
        return null;
    }

    /**
     * Builds a small XML payload from the tax reference, the ID (or passport when the ID is blank)
     * and the space-joined messages. It creates a notification only when none of type "IT Reg
     * Notification" for that PAYE reference already has identical data, so repeated syncs with the
     * same outcome add no duplicates.
     */
    public void saveNotice(EmployeeITRegistrationResponseDTO dto, Registration registration) {
        String message = String.join(" ", dto.getMessages());
        String idNo = StringUtils.isNotBlank(registration.getIdNo())? registration.getIdNo(): registration.getPassportNumber();
        // escapeXml returns null for a null value, and string concatenation then writes the text
        // "null" into the element.
        String data = "<itreg>"
                   + "<taxnr>"+escapeXml(dto.getTaxReferenceNumber())+"</taxnr>"
                   + "<idnr>"+escapeXml(idNo)+"</idnr>"
                   + "<msg>"+escapeXml(message)+"</msg>"
                   + "</itreg>";
        Map<String, Object> filter = new HashMap<>();
        filter.put("PAYEReferenceNumber", registration.getPayeRef());
        filter.put("messageType", "IT Reg Notification");
        NotificationCentreCorrespondence correspondence = notificationCentreSP.getService().getByCriteria(filter)
                .stream()
                .filter(c -> data.equals(c.getData()))
                .findFirst().orElse(null);

        if(correspondence == null) {
            correspondence = new NotificationCentreCorrespondence();
            correspondence.setPAYEReferenceNumber(registration.getPayeRef());
            // The letter id is the current time in milliseconds, and the tax year is the current
            // calendar year from Year.now().
            correspondence.setLetterId(System.currentTimeMillis());
            correspondence.setMessageType("IT Reg Notification");
            correspondence.setData(data);

            correspondence.setSarsStatus("ISSUED");

            correspondence.setTaxYear(Year.now().getValue());
            correspondence.setDateIssued(new Date());
            correspondence.setDateCreated(new Date());
            correspondence.setArchived(false);
            correspondence.setReadStatus(false);
            notificationCentreSP.getService().create(correspondence);
        }
    }

    /**
     * Replaces & first so the entities added by the later replacements are not escaped again; for
     * example "a<b&c" becomes "a&lt;b&amp;c". Quotes are left unchanged.
     */
    private static String escapeXml(String value) {
        if (value == null)
            return null;
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Wraps already-serialised JSON and its type name in the same ITRegistrationService envelope
     * used by the send methods, for the given method name.
     */
    public String generateRequest(String method, String type, String json) {
        ParamDTO param = new ParamDTO();
        param.setType(type);

        param.setObjectJson(json);

        GenericRequestDTO genReqDto = new GenericRequestDTO();
        genReqDto.setService("ITRegistrationService");
        genReqDto.setMethod(method);
        genReqDto.setParam(new ArrayList<>());
        genReqDto.getParam().add(param);

        return genReqDto.toJSON();
    }

}
